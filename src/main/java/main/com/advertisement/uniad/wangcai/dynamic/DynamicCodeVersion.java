/*
 * Exposes one mutable static integer that serves as the version number of the dynamic
 * click-handling code.
 */
package main.com.advertisement.uniad.wangcai.dynamic;

/*
每次动态类的逻辑改变的时候，这个类对应的 VERSION 一定要增加 1
 */
public class DynamicCodeVersion
{
    public static int VERSION = 11;
}
