/*
 * Holds one server-supplied option node and its nested child nodes, and carries it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must walk the same field
 * order. CREATOR is what the Parcel machinery and createTypedArrayList call to rebuild each node,
 * so a whole tree is rebuilt recursively. Every public method, and both CREATOR methods, first
 * asks InstrumentAPI whether $surgeonFlag supports that method's id. If it does, the call is
 * handed to surgeon$dispatch with this and the arguments, and the normal body is skipped.
 */
package com.gallafen.mall.goodslist3.menu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;

/**
 * Only categoryId, key, name, value, children and isSelected travel through a Parcel. After a
 * round trip, description, accountTransferSupported and tips come back as null, false and null, so
 * the receiving side must set them again.
 */
public class GoodsServerBean implements Parcelable {
    private static transient ISurgeon $surgeonFlag;
    private long categoryId;
    private String key;
    private String name;
    private long value;
    /**
     * Sub-options of this node. A null list survives parceling as null, because writeTypedList
     * writes a -1 length that createTypedArrayList reads back as null.
     */
    private List<GoodsServerBean> children;
    private String description;
    private boolean isSelected;
    private boolean accountTransferSupported;
    private ClientTips tips;

    /**
     * The Parcel framework calls this factory to rebuild instances. createFromParcel delegates to
     * the protected Parcel constructor, and newArray returns an array of null slots of the
     * requested size.
     */
    public static final Creator<GoodsServerBean> CREATOR = new Creator<GoodsServerBean>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public GoodsServerBean createFromParcel(Parcel in) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1030739832")) {
                return (GoodsServerBean) surgeon.surgeon$dispatch("1030739832", new Object[]{this, in});
            }
            return new GoodsServerBean(in);
        }

        @Override
        public GoodsServerBean[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "724077615")) {
                return (GoodsServerBean[]) surgeon.surgeon$dispatch("724077615", new Object[]{this, size});
            }
            return new GoodsServerBean[size];
        }
    };

    public GoodsServerBean() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1063529985")) {
            surgeon.surgeon$dispatch("1063529985", new Object[]{this, parcel, i});
            return;
        }
        // The write order is categoryId, key, name, value, children, isSelected. The Parcel
        // constructor reads exactly this sequence, so adding or reordering a field here without
        // the same change there shifts every later read.
        parcel.writeLong(categoryId);
        parcel.writeString(this.key);
        parcel.writeString(this.name);
        parcel.writeLong(value);
        // Each child goes through its own writeToParcel, so the whole subtree lands in the same
        // Parcel.
        parcel.writeTypedList(children);
        // The flag travels as one byte, 1 for true and 0 for false. The reader treats any non-zero
        // byte as true.
        parcel.writeByte((byte) (isSelected ? 1 : 0));
    }

    /**
     * Builds a leaf with only a label, a value and a selection state. categoryId is 0, and key,
     * children, description and tips stay null until their setters run.
     */
    public GoodsServerBean(String name, long value, boolean isSelected) {
        this.name = name;
        this.value = value;
        this.isSelected = isSelected;
    }

    protected GoodsServerBean(Parcel in) {
        categoryId = in.readLong();
        key = in.readString();
        this.name = in.readString();
        value = in.readLong();
        // Recurses through CREATOR for each child, mirroring writeTypedList on the write side.
        children = in.createTypedArrayList(GoodsServerBean.CREATOR);
        isSelected = in.readByte() != 0;
    }

    public long getCategoryId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-828081677")) {
            // The dispatched result is unboxed to long here, so a dispatch that returns null would
            // throw a NullPointerException. The same holds for the other methods that return a
            // primitive.
            return (Long) surgeon.surgeon$dispatch("-828081677", new Object[]{this});
        }
        return categoryId;
    }

    public List<GoodsServerBean> getChildren() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1266769774")) {
            return (List) surgeon.surgeon$dispatch("1266769774", new Object[]{this});
        }
        return children;
    }

    public String getDescription() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1717522198")) {
            return (String) surgeon.surgeon$dispatch("-1717522198", new Object[]{this});
        }
        return description;
    }

    public String getKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "304844493")) {
            return (String) surgeon.surgeon$dispatch("304844493", new Object[]{this});
        }
        return key;
    }

    public String getName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "374642963")) {
            return (String) surgeon.surgeon$dispatch("374642963", new Object[]{this});
        }
        return name;
    }

    public ClientTips getTips() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1342068993")) {
            return (ClientTips) surgeon.surgeon$dispatch("-1342068993", new Object[]{this});
        }
        return tips;
    }

    public long getValue() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "674341525")) {
            return (Long) surgeon.surgeon$dispatch("674341525", new Object[]{this});
        }
        return value;
    }

    public boolean isAccountTransferSupported() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1431458528")) {
            return (Boolean) surgeon.surgeon$dispatch("1431458528", new Object[]{this});
        }
        return accountTransferSupported;
    }

    public boolean isSelected() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "915014267")) {
            return (Boolean) surgeon.surgeon$dispatch("915014267", new Object[]{this});
        }
        return isSelected;
    }

    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1732275210")) {
            return (Integer) surgeon.surgeon$dispatch("1732275210", new Object[]{this});
        }
        // 0 means the bean holds no file descriptors that need special parcel handling.
        return 0;
    }

    public void setAccountTransferSupported(boolean accountTransferSupported) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2074333726")) {
            surgeon.surgeon$dispatch("2074333726", new Object[]{this, accountTransferSupported});
            return;
        }
        this.accountTransferSupported = accountTransferSupported;
    }

    public void setCategoryId(long categoryId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-840850255")) {
            surgeon.surgeon$dispatch("-840850255", new Object[]{this, categoryId});
            return;
        }
        this.categoryId = categoryId;
    }

    /**
     * The caller's list is stored as given, so later changes to that list show up in this bean and
     * in its parceled form.
     */
    public void setChildren(List<GoodsServerBean> children) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "125612062")) {
            surgeon.surgeon$dispatch("125612062", new Object[]{this, children});
            return;
        }
        this.children = children;
    }

    public void setDescription(String description) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "291435468")) {
            surgeon.surgeon$dispatch("291435468", new Object[]{this, description});
            return;
        }
        this.description = description;
    }

    public void setKey(String key) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2016174519")) {
            surgeon.surgeon$dispatch("-2016174519", new Object[]{this, key});
            return;
        }
        this.key = key;
    }

    public void setName(String name) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1563726805")) {
            surgeon.surgeon$dispatch("-1563726805", new Object[]{this, name});
            return;
        }
        this.name = name;
    }

    public void setSelected(boolean selected) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "364913123")) {
            surgeon.surgeon$dispatch("364913123", new Object[]{this, selected});
            return;
        }
        // Only the stored flag changes. Nothing here notifies a view, so a UI showing this bean
        // must be refreshed separately.
        isSelected = selected;
    }

    public void setTips(ClientTips tips) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1191823331")) {
            surgeon.surgeon$dispatch("-1191823331", new Object[]{this, tips});
            return;
        }
        this.tips = tips;
    }

    public void setValue(long value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "978774199")) {
            surgeon.surgeon$dispatch("978774199", new Object[]{this, value});
            return;
        }
        this.value = value;
    }
}
