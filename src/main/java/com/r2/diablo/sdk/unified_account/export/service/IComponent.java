package com.r2.diablo.sdk.unified_account.export.service;

import android.content.Context;

import org.json.JSONObject;

/** A passport component (member, oauth, security, connect) set up once at start-up. */
public interface IComponent {
    boolean initialize(Context context, JSONObject json);
}
