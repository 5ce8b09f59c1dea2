package app.pay.model;

public class BaseResponse {
    private String code;
    private String message;

    /**
     * get code
     *
     * @return code
     */
    public final String getCode() {
        return this.code;
    }

    /**
     * set code
     *
     * @param code value
     */
    public final void setCode(String code) {
        this.code = code;
    }

    /**
     * get message
     *
     * @return message
     */
    public final String getMessage() {
        return this.message;
    }

    /**
     * set message
     *
     * @param message message
     */
    public final void setMessage(String message) {
        this.message = message;
    }
}
