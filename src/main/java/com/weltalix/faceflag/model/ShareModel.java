/*
 * Supplies the list of share skins as fully qualified class names.
 */
package com.weltalix.faceflag.model;

import com.weltalix.faceflag.skins.EmptySkin;
import com.weltalix.faceflag.skins.Skin_1;
import com.weltalix.faceflag.skins.Skin_10;
import com.weltalix.faceflag.skins.Skin_11;
import com.weltalix.faceflag.skins.Skin_12;
import com.weltalix.faceflag.skins.Skin_13;
import com.weltalix.faceflag.skins.Skin_14;
import com.weltalix.faceflag.skins.Skin_15;
import com.weltalix.faceflag.skins.Skin_16;
import com.weltalix.faceflag.skins.Skin_17;
import com.weltalix.faceflag.skins.Skin_2;
import com.weltalix.faceflag.skins.Skin_3;
import com.weltalix.faceflag.skins.Skin_4;
import com.weltalix.faceflag.skins.Skin_5;
import com.weltalix.faceflag.skins.Skin_6;
import com.weltalix.faceflag.skins.Skin_7;
import com.weltalix.faceflag.skins.Skin_8;
import com.weltalix.faceflag.skins.Skin_9;

import java.util.List;
import java.util.Vector;

public class ShareModel {
    /**
     * Builds a new modifiable list of 18 names on every call, so changes a caller makes do not
     * carry over to later calls. The order here, not the numbering of the classes, is the order
     * callers receive, starting with Skin_11 and ending with EmptySkin. Adding a skin means adding
     * its import and a line at the wanted position.
     */
    public List<String> getDataProvider() {
        Vector<String> skins = new Vector<>();
        skins.add(Skin_11.class.getName());
        skins.add(Skin_15.class.getName());
        skins.add(Skin_14.class.getName());
        skins.add(Skin_16.class.getName());
        skins.add(Skin_10.class.getName());
        skins.add(Skin_17.class.getName());
        skins.add(Skin_8.class.getName());
        skins.add(Skin_13.class.getName());
        skins.add(Skin_12.class.getName());
        skins.add(Skin_5.class.getName());
        skins.add(Skin_4.class.getName());
        skins.add(Skin_1.class.getName());
        skins.add(Skin_2.class.getName());
        skins.add(Skin_3.class.getName());
        skins.add(Skin_9.class.getName());
        skins.add(Skin_7.class.getName());
        skins.add(Skin_6.class.getName());
        skins.add(EmptySkin.class.getName());
        return skins;
    }
}
