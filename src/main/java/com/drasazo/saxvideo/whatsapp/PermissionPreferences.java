/*
 * Opens a private SharedPreferences file named by a string resource and keeps it, an editor made
 * from it, and the context. Construction is the only work the class does.
 */
package com.drasazo.saxvideo.whatsapp;

import android.content.Context;
import android.content.SharedPreferences;

import com.drasazo.saxvideo.R;

public final class PermissionPreferences {

    private SharedPreferences permissionPreference;
    private SharedPreferences.Editor permissionEditor;
    private Context context;

    public PermissionPreferences(Context context) {
        this.context = context;
        permissionPreference = context.getSharedPreferences(context.getString(R.string.permission_preference), Context.MODE_PRIVATE);
        permissionEditor = permissionPreference.edit();
    }
}
