/*
 * Describes one mask layer for a team: an image file, a strength converted to the 0-255 range and
 * an effect code. The color checks say which color the image is by looking for fixed substrings in
 * its file name.
 */
package com.weltalix.faceflag.data.mask;

public class MaskVO
{
    String mTeam;
    int mValue;
    String mFile;
    int mEffect;

    public int getValue()
    {
        return mValue;
    }

    public String getFile()
    {
        return mFile;
    }

    public  int getEffect()
    {
        return mEffect;
    }

    public String getTeam()
    {
        return mTeam;
    }

    /**
     * For example, value 50 with effect 0 gives 50 * 2.55 = 127.5, and the int cast truncates this
     * to 127. Effect 1 gives 204 whatever value is passed.
     */
    public MaskVO(String team, int value, String file, int effect)
    {
        // effect 1 always uses a fixed 80 percent; value is scaled from percent to 0-255
        int cValue = (int) ((effect==1?80:value) * 2.55f);
        mTeam = team;
        mValue = cValue;
        mFile = file;
        mEffect = effect;
    }

    @Override
    public String toString()
    {
        return "MaskVO [ team: " + mTeam + ", value: " + mValue + ", file: " + mFile + ", effect: " + mEffect + " ]";
    }

    /**
     * All the color checks follow one pattern. A null file returns false; otherwise the result is
     * a plain, case-sensitive substring test. The checks are independent, so a single file name
     * can match more than one color.
     */
    public boolean isRedColor()
    {
        if(mFile==null)
        {
            return false;
        }

        return mFile.contains("czerwony");
    }

    public boolean isBlueColor()
    {
        if(mFile==null)
        {
            return false;
        }

        return mFile.contains("niebieski");
    }

    public boolean isWhiteColor()
    {
        if(mFile==null)
        {
            return false;
        }

        return mFile.contains("bialy");
    }

    public boolean isGreenColor()
    {
        if(mFile==null)
        {
            return false;
        }

        return mFile.contains("zielony");
    }

    public boolean isYellowColor()
    {
        if(mFile==null)
        {
            return false;
        }

        return mFile.contains("zolty");
    }

    public boolean isOrangeColor()
    {
        if(mFile==null)
        {
            return false;
        }

        return mFile.contains("pomaranczowy");
    }

    public boolean isBlackColor()
    {
        if(mFile==null)
        {
            return false;
        }

        return mFile.contains("czarny");
    }

    public boolean isLightBlueColor()
    {
        if(mFile==null)
        {
            return false;
        }

        return mFile.contains("blekitny");
    }
}
