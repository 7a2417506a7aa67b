/*
 * An EditText with only the two constructors; the AttributeSet one is the one layout inflation
 * calls, so it can be declared in XML.
 */
package com.zennolio.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * SDK 弹窗里的输入框（布局里用），提示文字（hint）同时用作为空时的提示
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
