package com.weltalix.faceflag.collage.fragment;

/**
 * One selectable entry: a drawable resource id, a frame asset path, a category, a layout key and a
 * country name.
 */
public class DummyItem {

    int intDummyImage;
    String frame;
    String categoria;
    String layout;
    String pais;

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getFrame() {
        return frame;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    /**
     * Nothing is checked here, so null strings are stored as given. The fields are
     * package-private, so fragments in this package can read them directly.
     */
    public DummyItem(int intDummyImage, String frame, String categoria, String layout, String pais) {
        this.intDummyImage = intDummyImage;
        this.frame = frame;
        this.categoria = categoria;
        this.layout = layout;
        this.pais = pais;
    }

    public int getIntDummyImage() {
        return intDummyImage;
    }

    public void setIntDummyImage(int intDummyImage) {
        this.intDummyImage = intDummyImage;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }
}
