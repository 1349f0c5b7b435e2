/*
 * An EditText that treats each '@' mention, ending in the U+2005 separator, as a single unit. A
 * text watcher does this in two steps: beforeTextChanged records in mIsDel whether the character
 * before the cursor being removed is the separator, and onTextChanged then deletes back to the
 * preceding '@'. onSelectionChanged moves the cursor past a mention's separator, and addAtSpan
 * inserts a mention. getAtList and getHtmlText read the mentions back out of the text.
 */
package com.drarilin.factory.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.LinkedList;
import java.util.List;

/**
 * 富文本编辑框
 */

public class SpanEditText extends AppCompatEditText {

    private Context mContext;

    /**
     * 判断是否删除了@对象末尾的分隔符
     */
    private boolean mIsDel = false;

    // ================================================================================ 公共代码
    public SpanEditText(Context context) {
        this(context, null);
    }

    public SpanEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    // ==================================================================================== 方法
    /**
     * 监听事件 插入对象后 无法删除对象的处理
     */
    public void init() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The flag is reset on every change so that a stale value from an earlier edit
                // cannot trigger a deletion.
                mIsDel = false;
                int selection = getSelectionStart();
                // count greater than after means text is being removed; a single backspace gives
                // count 1 and after 0.
                if (count > after){
                    // 是否删除了分隔符
                    if (selection > 0 && s.charAt(selection - 1) == '\u2005')
                        mIsDel = true;
                }
            }

            /**
             * 删除的是@对象末尾的分隔符时，从光标处向前扫描到@为止，一并删除
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a pure deletion that follows a flagged separator removal qualifies. The
                // flag is cleared before replace below re-enters the watcher.
                if (count == 0 && before > 0 && mIsDel) {
                    mIsDel = false;
                    int last = getSelectionStart();
                    int first = last - 1;
                    for (; first >= 0; first--) {
                        if ('@' == s.charAt(first)) {
                            break;
                        }
                    }
                    // If no '@' is found, only the separator is gone and nothing more is removed.
                    if (first >= 0) {
                        getText().replace(first, last, "");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 处理 光标位置 光标不能在span中间
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        int i = selStart;
        for (; i < getText().length(); i++) {
            if (getText().charAt(i) == '@') {
                break;
            } else if (getText().charAt(i) == '\u2005') {
                setSelection(i + 1);
                break;
            }
        }

    }

    /**
     * 添加@span
     */
    public void addAtSpan(String s) {
        // The single character before the cursor is replaced by the whole mention, so if that
        // character is a typed '@' it is not doubled. With the cursor at 0, nothing is inserted.
        int last = getSelectionStart() - 1;
        if (last >= 0) {
            String atText = "@" + s + "\u2005";
            this.getText().replace(last, last + 1, atText);
        }
    }

    /**
     * 获取@的人
     */
    public List<String> getAtList() {
        List<String> list = new LinkedList<>();
        // first tracks the latest '@'. Each separator closes a mention that starts there, and
        // duplicate names are kept once, in first-seen order. A separator with no earlier '@'
        // leaves first at -1, so the name is then taken from index 0.
        int first = -1;
        String s = getText().toString();
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '@') {
                first = i;
            } else if (s.charAt(i) == '\u2005') {
                String name = s.substring(first + 1, i);
                if (list.indexOf(name) == -1) {
                    list.add(name);
                }
            }

        }
        return list;
    }


    /**
     * 将当前编辑框里的文本处理成html格式的string
     */
    public String getHtmlText() {
        String s = getText().toString();
        List<String> atList = getAtList();
        // String.replace rewrites every occurrence of a mention, so one pass per distinct name
        // from the deduplicated list covers repeated mentions.
        for (String at : atList) {
            s = s.replace("@" + at + "\u2005",
                    "^@[^@" + at + "\u2005^@]^");
        }
        return s;
    }
}
