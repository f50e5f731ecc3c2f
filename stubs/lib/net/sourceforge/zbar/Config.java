// Stand-in for the zbar scanner's Java binding (net.sourceforge.zbar): configuration names.
package net.sourceforge.zbar;

public class Config {
    /** 扫描时横向每隔几列取一条线 */
    public static final int X_DENSITY = 0x100;
    /** 扫描时纵向每隔几行取一条线 */
    public static final int Y_DENSITY = 0x101;
}
