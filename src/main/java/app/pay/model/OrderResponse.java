/*
 * Response type adding one nested OrderInfo, null until set, to the inherited code and message.
 */
package app.pay.model;

public final class OrderResponse extends BaseResponse {
    private OrderInfo order;

    public final void setOrder(OrderInfo order) {
        this.order = order;
    }

    public final OrderInfo getOrder() {
        return order;
    }
}
