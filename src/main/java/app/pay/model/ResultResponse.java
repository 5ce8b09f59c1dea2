/*
 * Response type adding a result string; PayPoller treats only "success" there as paid.
 */
package app.pay.model;

public final class ResultResponse extends BaseResponse {
    private String result;

    public final String getResult() {
        return result;
    }

    public final void setResult(String result) {
        this.result = result;
    }
}
