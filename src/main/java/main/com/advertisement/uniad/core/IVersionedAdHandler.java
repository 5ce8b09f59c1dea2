package main.com.advertisement.uniad.core;

/**
 * 定义带有版本号的 Handler
 */
public interface IVersionedAdHandler extends IAdHandler {
    /**
     * 版本号
     */
    public int getVersion();
}
