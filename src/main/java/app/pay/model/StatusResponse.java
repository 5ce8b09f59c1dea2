/*
 * Response type adding a status string and a url string to the inherited code and message, both
 * null until their setters run.
 */
package app.pay.model;

public final class StatusResponse extends BaseResponse {
    private String status;
    private String url;

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
