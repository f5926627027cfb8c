/*
 * Abstract base declaring three getView overloads and a protected hook that sets a background from
 * a path.
 */
package com.valtario.david.musicofmy.uimanager;

import android.view.View;

public abstract class MainUIManager {
    public abstract View getView(int position, Object o);

    public abstract View getView();

    public abstract View getView(int position);

    protected abstract void setBgByPath(String data);
}
