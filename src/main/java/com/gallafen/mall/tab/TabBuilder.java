/*
 * Holds the settings for one tab (name, titles, url, extras, position and visibility) and lets
 * callers fill them through chained setters that each return the same instance. Display code then
 * reads the results through matches, resolveTitle and getLabel, which apply fallback rules between
 * related fields. Every method except the constructor first offers its call to the ISurgeon hook,
 * and runs its own body only when the hook does not claim it.
 */
package com.gallafen.mall.tab;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class TabBuilder {
  /**
   * Shared by all instances. When InstrumentAPI.support accepts it for a method's key, that method
   * hands its arguments to surgeon$dispatch (the instance first for instance methods) and returns
   * whatever comes back.
   */
  private static transient ISurgeon $surgeonFlag;
   
  private String label;
  public String name;
  public String title;
  private String customTitle;
  public String url;
  public Bundle extras;
  /**
   * Defaults to false, so matches reports a tab hidden when it has neither a filter nor
   * setVisible(true).
   */
  private boolean visible = false;
  public boolean enabled = false;
  public int position;
  private Filter filter;

  public interface Filter  {
    boolean accept(TabBuilder tabBuilder);
  }
  
   /**
   * 判断是否可见
   */
  public boolean matches() { 
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "947943342")) {
      return (Boolean) surgeon.surgeon$dispatch("947943342", new Object[]{this});
    }
    // Once a filter is set it decides alone and the visible flag is ignored: setVisible(true) plus
    // a filter that rejects gives false.
    if (filter != null) {
      return filter.accept(this);
    }
    return visible;
  }

  public TabBuilder() {
    
  }
  
  public static TabBuilder create() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1259199025")) {
      return (TabBuilder) surgeon.surgeon$dispatch("-1259199025", new Object[0]);
    }
    return new TabBuilder();
  }
 
  public String resolveTitle() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-490579715")) {
      return (String) surgeon.surgeon$dispatch("-490579715", new Object[]{this});
    }
    // Falls back to title when customTitle is null or empty. A customTitle of "" with title "Home"
    // yields "Home", while a customTitle of "Sale" wins over any title.
    return TextUtils.isEmpty(customTitle) ? title : customTitle;
  }
  
  public String getLabel() {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "328561035")) {
      return (String) surgeon.surgeon$dispatch("328561035", new Object[]{this});
    }
    // Only null falls back to name here, so an empty label is returned as is, unlike the emptiness
    // check in resolveTitle.
    return label == null ? name : label;
  }

  public TabBuilder setVisible(boolean visible) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1523128169")) {
      return (TabBuilder) surgeon.surgeon$dispatch("-1523128169", new Object[]{this, visible});
    }
    this.visible = visible;
    // Returning this lets calls chain, as in create().setName(n).setTitle(t).setVisible(true).
    return this;
  }

  
   public TabBuilder setFilter(Filter filter) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1212347308")) {
      return (TabBuilder) surgeon.surgeon$dispatch("1212347308", new Object[]{this, filter});
    }
    this.filter = filter;
    return this;
  }
  
  public TabBuilder setUrl(String url) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1044970120")) {
      return (TabBuilder) surgeon.surgeon$dispatch("1044970120", new Object[]{this, url});
    }
    this.url = url;
    return this;
  }


  public TabBuilder setCustomTitle(String title) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1426020878")) {
      return (TabBuilder) surgeon.surgeon$dispatch("-1426020878", new Object[]{this, title});
    }
    this.customTitle = title;
    return this;
  }

  public TabBuilder setTitle(String title) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-1374107371")) {
      return (TabBuilder) surgeon.surgeon$dispatch("-1374107371", new Object[]{this, title});
    }
    this.title = title;
    return this;
  }

  public TabBuilder setName(String name) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1230887405")) {
      return (TabBuilder) surgeon.surgeon$dispatch("1230887405", new Object[]{this, name});
    }
    this.name = name;
    return this;
  }

  public TabBuilder setPosition(int position) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "-293500028")) {
      return (TabBuilder) surgeon.surgeon$dispatch("-293500028", new Object[]{this, position});
    }
    this.position = position;
    return this;
  }

}
