/*
 * Stand-in for the native engine, libAndroid, which is not in this project and is not rebuilt: a
 * Robolectric shadow of VenomGlue, put in force for every run by robolectric.properties. It
 * records each call of VenomGlue's native methods, with its arguments, in order. Under it
 * System.loadLibrary is a no-op.
 */
package com.syleto.iDreamDictionary;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(VenomGlue.class)
public class ShadowVenomGlue {
    /** Each native call as name(arguments), in the order made. */
    public static final List<String> calls = new ArrayList<String>();

    private static void record(String name, Object... args) {
        String list = Arrays.toString(args);
        calls.add(name + "(" + list.substring(1, list.length() - 1) + ")");
    }

    @Implementation
    protected static void init(int width, int height) {
        record("init", width, height);
    }

    @Implementation
    protected static void path(String pszResource, String pszLibrary, String pszWritable,
            String pszVersion) {
        record("path", pszResource, pszLibrary, pszWritable, pszVersion);
    }

    @Implementation
    protected static void step() {
        record("step");
    }

    @Implementation
    protected static void Touch(int nX, int nY, int nType, int nPointer) {
        record("Touch", nX, nY, nType, nPointer);
    }

    @Implementation
    protected static void Pause() {
        record("Pause");
    }

    @Implementation
    protected static void Resume() {
        record("Resume");
    }

    @Implementation
    protected static void SetAssetManager(AssetManager pszAssetManager) {
        // Only whether an asset manager came is recorded, and the manager itself is dropped,
        // unlike the native method, which receives the object.
        record("SetAssetManager", pszAssetManager == null ? "null" : "AssetManager");
    }

    @Implementation
    protected static void PurchaseComplete(int nItem) {
        record("PurchaseComplete", nItem);
    }

    @Implementation
    protected static void InputDialogFinished(String pszString) {
        record("InputDialogFinished", pszString);
    }

    @Implementation
    protected static void MessageBoxAnswer(int nButton) {
        record("MessageBoxAnswer", nButton);
    }

    @Implementation
    protected static void DatePickerUpdate(int nYear, int nMonth, int nDay, int nHour,
            int nMinute) {
        record("DatePickerUpdate", nYear, nMonth, nDay, nHour, nMinute);
    }

    @Implementation
    protected static void InputChanged(int nID) {
        record("InputChanged", nID);
    }

    @Implementation
    protected static void BackButton() {
        record("BackButton");
    }

    @Implementation
    protected static void InputFocus(int nID) {
        record("InputFocus", nID);
    }

    @Implementation
    protected static void GotInter() {
        record("GotInter");
    }

    @Implementation
    protected static void SetMultiPickerNative(int nValue1, int nValue2) {
        record("SetMultiPickerNative", nValue1, nValue2);
    }
}
