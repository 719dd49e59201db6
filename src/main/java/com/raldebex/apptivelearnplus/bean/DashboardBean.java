/*
 * Holds one dashboard tile as a name string plus four ints: image, color, background and shadow
 * color, each with a getter and a setter. It implements Serializable and has only String and int
 * fields, so Java serialization can write an instance as a whole.
 */
package com.raldebex.apptivelearnplus.bean;

import java.io.Serializable;

public class DashboardBean implements Serializable {

    private String Name;
    private int Image;
    private int BackGround,Color,ShadowColor;

    /**
     * Parameter order is name, image, color, backGround, shadowColor. This differs from field
     * declaration order, where BackGround comes before Color, so positional calls must follow this
     * signature.
     */
    public DashboardBean(String name, int image, int color, int backGround, int shadowColor) {
        Name = name;
        Image = image;
        Color = color;
        BackGround = backGround;
        ShadowColor = shadowColor;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getImage() {
        return Image;
    }

    public void setImage(int image) {
        Image = image;
    }

    public int getColor() {return Color;}

    public void setColor(int color) {Color = color;}

    public int getShadowColor() {return ShadowColor;}

    public void setShadowColor(int shadowColor) { ShadowColor = shadowColor;}

    public int getBackGround() {
        return BackGround;
    }

    public void setBackGround(int backGround) {
        BackGround = backGround;
    }
}
