/*
 * Models one share channel as a mutable bean: its name, a text sort key, and flags for selection,
 * a new badge, the image variant and whether its display was logged. PlatformRegistry builds these
 * beans and sorts them through compareTo, and ShareGridAdapter reads them to draw and log each
 * cell. Every method except the constructors first asks InstrumentAPI whether its id is supported.
 * If it is, the method returns the $surgeonFlag dispatch result instead of running its own body.
 */
package com.gallafen.mall.share;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class PlatformBean implements Comparable<PlatformBean> {
    private static transient ISurgeon $surgeonFlag;
    private String name;
    private String enable;
    private boolean selected;
    /**
     * Order key kept as text; compareTo parses it as an integer, and a null or non-numeric value
     * counts as 0.
     */
    private String sortId;
    /**
     * Set once the adapter has logged this channel's display, so a rebound cell is not logged
     * again.
     */
    private boolean reported;
    private String platformId;
    private boolean newBadge;
    private boolean imageType; // 是否是图片那边过来的

    /**
     * Compares the integer values of the two sortIds, so "9" sorts before "10" even though it
     * would come after it as text. Unparsable or null ids become 0, because Integer.valueOf and
     * parseInt both throw NumberFormatException on null. A null argument compares as equal.
     */
    @Override
    public int compareTo(PlatformBean another) { // 顺序号
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1559974064")) {
            return (Integer) surgeon.surgeon$dispatch("1559974064", new Object[]{this, another});
        }
        if (another != null) {
            Integer my = 0;
            Integer he = 0;
            try {
                my = Integer.valueOf(sortId);
            } catch (NumberFormatException e) {

            }
            try {
                he = Integer.parseInt(another.sortId);
            } catch (NumberFormatException e) {

            }

            return my.compareTo(he);
        }
        return 0;
    }

    /**
     * Leaves every field null or false; PlatformRegistry.createPlatform then fills name and sortId
     * through the setters.
     */
    public PlatformBean() {
    }

    /**
     * Derives sortId from PlatformRegistry.getPlatformCode, so the channel's position follows that
     * table, e.g. "Wechat" gets "2"; a null name throws NullPointerException from its string
     * switch.
     */
    public PlatformBean(String name, boolean isImageType) {
        this.name = name;
        this.sortId = PlatformRegistry.getPlatformCode(name);
        this.imageType = isImageType;
    }

    public PlatformBean(String name, boolean isImageType, boolean select) {
        this(name, isImageType);
        this.selected = select;
    }

    public boolean isSelected() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1234242699")) {
            return (Boolean) surgeon.surgeon$dispatch("-1234242699", new Object[]{this});
        }
        return selected;
    }

    public String getName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1406140020")) {
            return (String) surgeon.surgeon$dispatch("-1406140020", new Object[]{this});
        }
        return name;
    }

    public boolean isReported() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1677845734")) {
            return (Boolean) surgeon.surgeon$dispatch("1677845734", new Object[]{this});
        }
        return reported;
    }

    public boolean isImageType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-246740943")) {
            return (Boolean) surgeon.surgeon$dispatch("-246740943", new Object[]{this});
        }
        return imageType;
    }

    public boolean isNewBadge() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1848676871")) {
            return (Boolean) surgeon.surgeon$dispatch("1848676871", new Object[]{this});
        }
        return newBadge;
    }

    public void setReported(boolean reported) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1247854614")) {
            surgeon.surgeon$dispatch("-1247854614", new Object[]{this, reported});
        } else {
            this.reported = reported;
        }
    }

    public void setName(String name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-933424430")) {
            surgeon.surgeon$dispatch("-933424430", new Object[]{this, name});
        } else {
            this.name = name;
        }
    }

    public void setNewBadge(boolean newBadge) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1280373881")) {
            surgeon.surgeon$dispatch("1280373881", new Object[]{this, newBadge});
        } else {
            this.newBadge = newBadge;
        }
    }

    public void setSortId(String sortId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-781548732")) {
            surgeon.surgeon$dispatch("-781548732", new Object[]{this, sortId});
        } else {
            this.sortId = sortId;
        }
    }

    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2129770761")) {
            return (String) surgeon.surgeon$dispatch("-2129770761", new Object[]{this});
        }
        return "PlatformBean{" + "name='" + name + '\'' + ", id='" + platformId + '\'' + ", sortId='" + sortId + '\'' + ", enable='" + enable + '\'' + '}';
    }

}
