/*
 * Builds and shows the app's dialogs and full-screen popups: date, calendar and hour pickers, text
 * and signature entry, option lists loaded through PublicPresenter, bottom menus, factory and
 * machine pickers, order editing and role dialogs. Each public method returns null when its
 * context (or a required listener) is missing. Otherwise it shows the dialog at once, wires its
 * views, and reports the outcome through one of the callback interfaces declared at the end. Some
 * dialogs open others: typing "@" in the comment popup opens the @ user picker, the day/hour
 * dialog opens the date or hour picker, and modifyOrder opens the factory picker for machines.
 * Static fields carry the day/hour choice and the cached machine list between these steps.
 */
package com.drarilin.factory.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.drarilin.factory.R;
import com.drarilin.factory.fragment.MyFragment;
import com.drarilin.factory.model.ConfigModel;
import com.drarilin.factory.model.DayHourModel;
import com.drarilin.factory.model.ExceptionLabelDetailsOptionModel;
import com.drarilin.factory.model.JxUserModel;
import com.drarilin.factory.model.MenuItemModel;
import com.drarilin.factory.model.NewEditRoleModel;
import com.drarilin.factory.model.PlanFactoryModel;
import com.drarilin.factory.model.PlanOrderModel;
import com.drarilin.factory.model.RoleGroupModel;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.publiclib.control.WheelView;
import com.drarilin.publiclib.utils.BaseApplication;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import my.function_library.Controls.EntityRecyclerAdapter;
import my.function_library.HelperClass.HelperManager;
import my.function_library.HelperClass.Interface.IsEqualListener;
import my.function_library.HelperClass.Model.CustomDialog;

/**
 * description 弹框工具类（继承公共弹框工具类）
 **/
public class PublicDialogUtils extends com.drarilin.publiclib.utils.PublicDialogUtils {
    /**
     * dayHourResult, dayOneDate, dayTwoDate and dayThreeDate are static. Every day/hour dialog
     * shares them, and they keep their values after a dialog closes.
     */
    private static String dayHourResult = "";
    /**
     * Machine list from the most recent "/planEntry/getResource" response. modifyOrder clears it
     * when it opens, fills it on the first machine tap, and reuses it for later taps while it is
     * non-empty. Being static, it is shared by every modifyOrder dialog.
     */
    private static List<PlanFactoryModel> planFactoryModels;
    /**
     * Machine picked in the current modifyOrder dialog. It is null until a pick is made, and the
     * save handler then leaves listBean.resource unchanged.
     */
    private static PlanFactoryModel mPlanFactoryModel;
    /**
     * These hold the full date strings sent by the server for the three quick day buttons. The
     * buttons show only the "MM-dd" form, and a tap copies the full string into dayHourResult.
     */
    private static String dayOneDate = "", dayTwoDate = "", dayThreeDate = "";

    /**
     * 功能描述：时间选择
     *
     * @param context
     * @param title   标题（选择XXXX）
     * @param type    选择日期、时间、日期+时间
     * @param date    默认日期、时间
     */
    public static DatePickDialog showDatePickDialog(Context context, String title, DateType type, Date date, OnSureLisener onSureLisener) {
        // Returns null, and shows nothing, when context is null. A null title becomes the default
        // title and a null date becomes now. Only TYPE_YMD shows the date-only message format.
        // Every other DateType, time-only ones included, uses the "yyyy-MM-dd HH:mm" pattern.
        DatePickDialog dialog = null;
        if (context != null) {
            dialog = new DatePickDialog(context);
            //设置上下年分限制
            dialog.setYearLimt(5);
            //设置标题
            dialog.setTitle(TextUtils.isEmpty(title) ? "选择时间" : title);
            //设置初始日期
            dialog.setStartDate(date == null ? new Date() : date);
            dialog.setType(type);
            if (DateType.TYPE_YMD == type) {
                dialog.setMessageFormat("yyyy-MM-dd");
            } else {
                dialog.setMessageFormat("yyyy-MM-dd HH:mm");
            }
            // No change listener is set, so the chosen value reaches the caller only through
            // onSureLisener when the confirm button is pressed.
            dialog.setOnChangeLisener(null);
            //设置点击确定按钮回调
            dialog.setOnSureLisener(onSureLisener);
            dialog.show();
        }

        return dialog;
    }

    /**
     * 功能描述：签名
     *
     * @param context
     * @param signatureClickListener 保存事件的回调
     * @param s                      默认签名内容
     */
    public static Dialog signatureDialog(Context context, MyFragment.SignatureClickListener signatureClickListener, String s) {
        // Shows nothing and returns null unless both context and the callback are given. dialog_
        // exists only so the dialog created inside the if block can be returned at the end.
        Dialog dialog_ = null;
        if (context != null && signatureClickListener != null) {
            Dialog dialog = HelperManager.getDialogHelper().getCustomDialog(context, "", "", true, R.layout.dialog_signature);
            dialog_ = dialog;
            dialog.show();

            EditText editText = dialog.findViewById(R.id.dialog_signature_et);
            // The text field is prefilled with s, so an earlier signature can be edited instead of
            // typed again.
            editText.setText(s);
            dialog.findViewById(R.id.dialog_signature_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //获取到输入的签名
                    if (editText.getText().toString() == null || "".equals(editText.getText().toString())) {
                        HelperManager.getToastHelper().showToastShort(context, "签名不能为空", null);
                    } else {
                        signatureClickListener.onClick(editText.getText().toString());
                        dialog.cancel();
                    }
                }
            });
        }
        return dialog_;
    }

    /**
     * Only shows the progress layout and wires nothing inside it. The caller keeps the returned
     * dialog and must close it when the file work ends.
     */
    public static Dialog showFileProgressDialog(Context context) {
        Dialog dialog = null;
        if (context != null) {
            dialog = HelperManager.getDialogHelper().getCustomDialog(context, "", "", false, R.layout.dialog_fileprogress);
            dialog.show();
        }
        return dialog;
    }

    /**
     * 功能描述：弹出日期选择控件
     *
     * @param context
     * @param title            标题
     * @param selDate          选择日期 默认选择当前日期
     * @param maxLimitDate     限制日期
     * @param onSureLisener    选择日期回调事件
     */
    public static Dialog showCalendarDialog(Context context, String title, Date selDate, Date maxLimitDate, OnSureLisener onSureLisener) {
        // Shows a month calendar in a custom dialog. Tapping a day either reports it and closes
        // the dialog, or shows an error and keeps it open when the day is later than maxLimitDate.
        // The "today" link reports the current day without that limit check.
        Dialog dialog = null;
        if (context != null) {
            dialog = HelperManager.getDialogHelper().getCustomDialog(context, title, "", true, R.layout.dialog_calendar);
            dialog.show();
            // dialog is reassigned above, so the anonymous listeners cannot capture it. This
            // effectively final copy is what they close over.
            Dialog dialog_ = dialog;
            final MaterialCalendarView calendarView = dialog.findViewById(R.id.calendarView);
            calendarView.setWeekDayLabels(new String[]{"日", "一", "二", "三", "四", "五", "六"});
            // A null selDate falls back to today both for the month shown and for the highlighted
            // day.
            calendarView.setCurrentDate(selDate != null ? selDate : new Date());
            calendarView.setDateSelected(selDate == null ? new Date() : selDate, true);
            calendarView.setHeaderTextAppearance(R.style.DateTitleStyle);
            calendarView.setWeekDayTextAppearance(R.style.DateWeekDayStyle);
            calendarView.setDateTextAppearance(R.style.DateContentStyle);
            // Context.getDrawable(int) needs API level 21 or later. The two masks replace the
            // calendar's month arrows.
            calendarView.setLeftArrowMask(context.getDrawable(R.mipmap.icon_left));
            calendarView.setRightArrowMask(context.getDrawable(R.mipmap.icon_right));
            calendarView.setShowOtherDates(MaterialCalendarView.SHOW_ALL);
            // The header shows year and month in the "yyyy年M月" pattern, not the calendar's default
            // title.
            calendarView.setTitleFormatter(new TitleFormatter() {
                @Override
                public CharSequence format(CalendarDay day) {
                    return HelperManager.getFormatHelper().dateToString(day.getDate(), "yyyy年M月");
                }
            });

            OnDateSelectedListener onDateSelectedListener = new OnDateSelectedListener() {
                @Override
                public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                    // The limit check compares the two dates as the strings returned by
                    // dateToString's default format. This gives date order only when that format
                    // is fixed-width and year-first. A day equal to the limit passes, because
                    // compareTo returns 0 and the test is > 0.
                    if (maxLimitDate != null && (HelperManager.getFormatHelper().dateToString(date.getDate()).compareTo(HelperManager.getFormatHelper().dateToString(maxLimitDate)) > 0)) {
                        //超过最大可选时间
                        PublicDialogUtils.showErrorDialog(context, "不能超过" + HelperManager.getFormatHelper().dateToString(maxLimitDate));
                    } else {
                        if (onSureLisener != null) {
                            onSureLisener.onSure(date.getDate());
                        }
                        // The dialog closes only after a valid pick. After the error branch it
                        // stays open with the rejected day still highlighted.
                        dialog_.dismiss();
                    }
                }
            };
            calendarView.setOnDateChangedListener(onDateSelectedListener);
            //直接选择今天
            dialog.findViewById(R.id.tv_goNow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSureLisener != null) {
                        //传入当天00:00:00的时间
                        onSureLisener.onSure(HelperManager.getFormatHelper().stringToDate(HelperManager.getFormatHelper().dateToString(new Date())));
                    }
                    // The dialog closes even when onSureLisener is null, so the link always works
                    // as a plain close.
                    dialog_.dismiss();
                }
            });
        }

        return dialog;
    }

    /**
     * 功能描述：弹出日期选择控件（带关闭按钮）
     *
     * @param context
     * @param title            标题
     * @param selDate          选择日期 默认选择当前日期
     * @param maxLimitDate     限制日期
     * @param onSureLisener    选择日期回调事件
     */
    public static Dialog showCalendarDialog2(Context context, String title, Date selDate, Date maxLimitDate, OnSureLisener onSureLisener) {
        // Same calendar as showCalendarDialog, with the same limit rule and date formatting. It
        // uses a layout that has a close icon instead of the "today" link.
        Dialog dialog = null;
        if (context != null) {
            dialog = HelperManager.getDialogHelper().getCustomDialog(context, title, "", true, R.layout.dialog_calendar2);
            dialog.show();
            Dialog dialog_ = dialog;
            final MaterialCalendarView calendarView = dialog.findViewById(R.id.calendarView);
            calendarView.setWeekDayLabels(new String[]{"日", "一", "二", "三", "四", "五", "六"});
            calendarView.setCurrentDate(selDate != null ? selDate : new Date());
            calendarView.setDateSelected(selDate == null ? new Date() : selDate, true);
            calendarView.setHeaderTextAppearance(R.style.DateTitleStyle);
            calendarView.setWeekDayTextAppearance(R.style.DateWeekDayStyle);
            calendarView.setDateTextAppearance(R.style.DateContentStyle);
            calendarView.setLeftArrowMask(context.getDrawable(R.mipmap.icon_left));
            calendarView.setRightArrowMask(context.getDrawable(R.mipmap.icon_right));
            calendarView.setShowOtherDates(MaterialCalendarView.SHOW_ALL);
            calendarView.setTitleFormatter(new TitleFormatter() {
                @Override
                public CharSequence format(CalendarDay day) {
                    return HelperManager.getFormatHelper().dateToString(day.getDate(), "yyyy年M月");
                }
            });

            OnDateSelectedListener onDateSelectedListener = new OnDateSelectedListener() {
                @Override
                public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                    if (maxLimitDate != null && (HelperManager.getFormatHelper().dateToString(date.getDate()).compareTo(HelperManager.getFormatHelper().dateToString(maxLimitDate)) > 0)) {
                        //超过最大可选时间
                        PublicDialogUtils.showErrorDialog(context, "不能超过" + HelperManager.getFormatHelper().dateToString(maxLimitDate));
                    } else {
                        if (onSureLisener != null) {
                            onSureLisener.onSure(date.getDate());
                        }
                        dialog_.dismiss();
                    }
                }
            };
            calendarView.setOnDateChangedListener(onDateSelectedListener);
            //关闭
            dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing through the icon reports nothing to onSureLisener.
                    dialog_.dismiss();
                }
            });
        }

        return dialog;
    }

    /**
     * 功能描述：异常反馈 评论弹框
     *
     * @param activity
     * @param defalutText         默认输入文本
     * @param defaultHint         默认提示文本
     * @param oldJxUser           原有@用户列表
     * @param onCommentResultListener 事件处理监听器
     */
    @SuppressLint("WrongConstant")
    public static PopupWindow showCommentDialog(Activity activity, String defaultHint, String defalutText,
                                                List<JxUserModel> oldJxUser, OnCommentResultListener onCommentResultListener) {
        // Shows a full-screen comment editor in a PopupWindow. atList collects every user ever
        // picked, starting from oldJxUser. Both the send and the close buttons hand the callback
        // the plain text, the HTML text and those picked users whose names still appear as @
        // spans, with isSend telling which button was used.
        PopupWindow popview = null;
        if (activity != null) {
            // When oldJxUser is given, that same list object is used and new picks are appended to
            // it, so the caller's list grows as users are picked.
            List<JxUserModel> atList = oldJxUser == null ? new LinkedList<>() : oldJxUser;
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_comment, null);
            // The final true makes the popup focusable, which the EditText needs so the soft
            // keyboard can type into it.
            popview = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            LinearLayout ll_layout = view.findViewById(R.id.ll_layout);
            ImageView iv_at = view.findViewById(R.id.iv_at);
            TextView tv_count = view.findViewById(R.id.tv_count);
            SpanEditText et_content = view.findViewById(R.id.et_content);
            TextView tv_submit = view.findViewById(R.id.tv_submit);

            // Receives the pick from showAtUserDialog. A user already in atList (same userId) is
            // not added again, but a span is still inserted each time. A null argument, sent when
            // the picker closes, only brings the keyboard back.
            final OnAtUserResultListener onAtUserResultListener = new OnAtUserResultListener() {
                @Override
                public void result(JxUserModel jxUser) {
                    if (jxUser != null) {
                        if (HelperManager.getEntityHelper().indexOf(atList, new IsEqualListener<JxUserModel>() {
                            @Override
                            public boolean isEqual(JxUserModel newJxUser) {
                                return newJxUser.userId.equals(jxUser.userId);
                            }
                        }) == -1) {
                            atList.add(jxUser);
                        }
                        et_content.addAtSpan(jxUser.name);
                    }
                    //输入法获取焦点
                    HelperManager.getInputMethodHelper().showInputMethod(et_content, activity);
                }
            };
            et_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // count == 1 means exactly one character was inserted, and the character just
                    // before the cursor is checked. Example: typing "@" after "hi" moves the
                    // cursor to 3, and charAt(2) is '@', so the picker opens. Pasting several
                    // characters at once never opens it.
                    if (count == 1 && et_content.getSelectionStart() > 0) {
                        //最后输入的字符
                        char last = s.charAt(et_content.getSelectionStart() - 1);
                        if ('@' == last) {
                            //输入@展示搜索交互人
                            showAtUserDialog(activity, onAtUserResultListener);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only displays the length against 200. Nothing in this watcher blocks longer
                    // text.
                    tv_count.setText(s.length() + "/200");

                    // The submit button tracks whether there is any text at all, so an empty
                    // comment cannot be sent from here.
                    if (s.length() > 0) {
                        //可发送
                        tv_submit.setEnabled(true);
                    } else {
                        tv_submit.setEnabled(false);
                    }
                }
            });
            iv_at.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inserting "@" at the cursor fires the watcher above with count == 1, so the
                    // icon opens the picker through the same path as typing.
                    et_content.getText().insert(et_content.getSelectionStart(), "@");
                }
            });
            // Effectively final copy of popview so the click listeners can dismiss the popup.
            PopupWindow window = popview;
            tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only picked users whose name is still among the @ spans are reported.
                    // Example: atList holds A and B and the user deleted B's span, so jxList is
                    // [A]. Matching is by name, so two picked users sharing a name are both kept.
                    List<String> list = et_content.getAtList();
                    List<JxUserModel> jxList = new LinkedList<>();
                    for (JxUserModel item : atList) {
                        if (list.indexOf(item.name) != -1) {
                            jxList.add(item);
                        }
                    }
                    if (onCommentResultListener != null) {
                        onCommentResultListener.result(et_content.getText().toString(), et_content.getHtmlText(), jxList, true);
                    }

                    window.dismiss();
                }
            });
            // The close path reports the same data with isSend false, so the caller can keep the
            // text as a draft.
            view.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //隐藏键盘
                    HelperManager.getInputMethodHelper().hideInputMethod(activity);

                    List<String> list = et_content.getAtList();
                    List<JxUserModel> jxList = new LinkedList<>();
                    for (JxUserModel item : atList) {
                        if (list.indexOf(item.name) != -1) {
                            jxList.add(item);
                        }
                    }
                    if (onCommentResultListener != null) {
                        onCommentResultListener.result(et_content.getText().toString(), et_content.getHtmlText(), jxList, false);
                    }
                    window.dismiss();
                }
            });
            // Hint and default text are set after the watchers are attached. A non-empty default
            // text therefore updates the counter and enables submit at once.
            if (!TextUtils.isEmpty(defaultHint)) {
                et_content.setHint(defaultHint);
            }
            if (!TextUtils.isEmpty(defalutText)) {
                et_content.setText(defalutText);
            }

            // 设置PopupWindow可获得焦点
            popview.setFocusable(true);
            // 设置PopupWindow可触摸补充框外区域
            popview.setOutsideTouchable(true);

            // 修复PopupWindow键盘盖住的BUG
            popview.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            // 将软键盘显示模式调节为：显示软键盘时resize内容大小
            popview.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Width and height of MATCH_PARENT make the popup fill the window. It is anchored
            // at the bottom of its own layout's root.
            popview.showAtLocation(ll_layout, Gravity.BOTTOM, 0, 0);

            //输入法获取焦点
            HelperManager.getInputMethodHelper().showInputMethod(et_content, activity);
        }

        // The popup is returned already showing, or null when activity is null.
        return popview;
    }

    /**
     * 功能描述：@人员选择框
     *
     * @param activity
     * @param onAtUserResultListener 事件处理监听器
     */
    public static Dialog showAtUserDialog(Activity activity, OnAtUserResultListener onAtUserResultListener) {
        // Shows a bottom list of users that can be @-mentioned, filled from the server and
        // searchable locally. The dismiss listener sends result(null) and clears the cached user
        // list. It runs on every close, so a row tap delivers the user first and then null.
        Dialog dialog = null;
        if (activity != null) {
            dialog = HelperManager.getDialogHelper().getCustomDialog(activity, "", "", true, R.layout.dialog_atuser);
            ((CustomDialog) dialog).setGravity(Gravity.BOTTOM);
            dialog.show();
            ((CustomDialog) dialog).setWidth(1.0f);

            RecyclerView rv_content = dialog.findViewById(R.id.rv_content);
            EditText et_search = dialog.findViewById(R.id.et_search);
            LinearLayout ll_search = dialog.findViewById(R.id.ll_search);

            // OnDismissListener runs for every dismissal, whether by row tap, back key or touching
            // outside. Callers therefore always receive a final null.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dia) {
                    if (onAtUserResultListener != null) {
                        onAtUserResultListener.result(null);
                    }
                    //清除用户列表缓存
                    PublicDataUtils.dismissJxUserList();
                }
            });
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            rv_content.setLayoutManager(manager);
            Dialog dialog_ = dialog;
            // The adapter starts with no data. Rows appear only when the search request below
            // returns.
            EntityRecyclerAdapter adapter = new EntityRecyclerAdapter<MyAtUserViewHolder, JxUserModel>(null) {
                @NonNull
                @Override
                public MyAtUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_atuser, parent, false);
                    MyAtUserViewHolder holder = new MyAtUserViewHolder(v);
                    return holder;
                }

                @Override
                public void onBindViewHolder(@NonNull MyAtUserViewHolder holder, int position) {
                    JxUserModel jxUser = this.getItem(position);
                    if (jxUser != null) {
                        // Rows show the content field, and the search filter matches on the same
                        // field.
                        holder.tv_name.setText(jxUser.content);

                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onAtUserResultListener != null) {
                                    onAtUserResultListener.result(jxUser);
                                }
                                dialog_.dismiss();
                            }
                        });
                    }
                }
            };
            rv_content.setAdapter(adapter);

            PublicPresenter publicPresenter = new PublicPresenter(null, activity, new IBaseListener() {
                @Override
                public void before(String method) {

                }

                @Override
                public void sucess(String method, String data) {
                    switch (method) {
                        // The parsed list is cached in PublicDataUtils as well as shown, because
                        // the search watcher filters that cached copy and not the adapter's data.
                        case "/abnormalReminder/searchJxUser"://获取协同人列表
                            JSONObject json = JsonResultUtils.parseJson(data);
                            if (json != null) {
                                List<JxUserModel> list = HelperManager.getEntityHelper().toListEntity(json.getString("data"),
                                        new TypeReference<LinkedList<JxUserModel>>() {
                                        });
                                //缓存
                                PublicDataUtils.setJxUserList(list);
                                adapter.setData(list);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                    }
                }

                @Override
                public void error(String method, Exception error) {

                }
            });

            ll_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HelperManager.getInputMethodHelper().showInputMethod(et_search, activity);
                }
            });
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //缓存数据
                    List<JxUserModel> list = PublicDataUtils.getJxUserList();
                    // Clearing the search shows the full cached list again. Any other text keeps
                    // the cached users whose content contains it as a case-sensitive substring.
                    // While the cache is still null, typing leaves the list unchanged.
                    if (TextUtils.isEmpty(s.toString())) {
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();

                    } else {
                        if (list != null) {
                            List<JxUserModel> list_close = new LinkedList<>();
                            for (JxUserModel item : list) {
                                if (!TextUtils.isEmpty(item.content) && item.content.contains(s)) {
                                    list_close.add(item);
                                }
                            }
                            adapter.setData(list_close);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // A single request is made when the dialog opens. Filtering afterwards happens only on
            // the cached result, with no further requests.
            publicPresenter.abnormalReminder_searchJxUser("", "1" ,"3000");
        }

        return dialog;
    }

    /**
     * 功能描述：图片选择弹框
     *
     * @param context
     * @param onSheetItemClickListener 事件处理监听器
     */
    public static Dialog showPictureDialog(Context context, QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener onSheetItemClickListener) {
        // Needs both context and listener, otherwise returns null. Each of the two bottom-sheet
        // entries is a map with a display "text" and a "tag" naming the action.
        Dialog dialog = null;
        if (context != null && onSheetItemClickListener != null) {
            List<HashMap<String, String>> list = new ArrayList<>();

            //拍照
            HashMap<String, String> item = new HashMap<>();
            item.put("text", "拍照");
            item.put("tag", "takePicture");
            list.add(item);
            //从相册选择
            HashMap<String, String> item1 = new HashMap<>();
            item1.put("text", "从相册选择照片");
            item1.put("tag", "selectPhotoAlbum");
            list.add(item1);

            dialog = HelperManager.getDialogHelper().getBottomListDialog(context, list, onSheetItemClickListener);
            dialog.show();
        }

        return dialog;
    }

    /**
     * 功能描述：多选内容框
     *
     * @param activity
     * @param title              标题
     * @param labelId            标签id
     * @param defaultOption      默认选中项
     * @param onMultResultListener 点击确定回调事件
     */
    public static Dialog showMultSelectDialog(Activity activity, String title, String labelId, boolean isShowSearch,
                                              String searchHint, String defaultOption, OnMultResultListener onMultResultListener) {
        // Shows a full-screen multi-select list of a label's options. list (the same object as
        // selData) is the live selection shared by the row checkboxes, the chip strip above the
        // list and the confirm button. The rows are paged from the server, and rv_content's tag
        // holds the next page number to request.
        Dialog dialog = null;
        if (activity != null) {
            List<ExceptionLabelDetailsOptionModel> selData = null;

            // defaultOption is JSON text for a list of options. An empty string starts with an
            // empty selection.
            selData = TextUtils.isEmpty(defaultOption) ? new LinkedList<>() :
                    HelperManager.getEntityHelper().toListEntity(defaultOption, new TypeReference<LinkedList<ExceptionLabelDetailsOptionModel>>() {
                    });
            dialog = HelperManager.getDialogHelper().getCustomDialog(activity, "", "", true, R.layout.dialog_multselect);
            ((CustomDialog) dialog).setGravity(Gravity.BOTTOM);
            dialog.show();
            ((CustomDialog) dialog).setWidth(1.0f);
            ((CustomDialog) dialog).setHeight(1.0f);
            Dialog dialog_ = dialog;
            dialog.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_.dismiss();
                }
            });
            EditText et_search = dialog.findViewById(R.id.et_search);
            et_search.setHint(searchHint);
            LinearLayout ll_searchAll = dialog.findViewById(R.id.ll_searchAll);
            LinearLayout ll_search = dialog.findViewById(R.id.ll_search);
            ll_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HelperManager.getInputMethodHelper().showInputMethod(et_search, activity);
                }
            });
            QMUITopBar topbar = dialog.findViewById(R.id.topbar);
            topbar.setTitle(title).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            topbar.setBackgroundAlpha(0);
            Button btnOk = topbar.addRightTextButton("确认", 1);
            btnOk.setTextSize(13);
            btnOk.setTextColor(Color.parseColor("#FFA029"));
            RecyclerView rv_content = dialog.findViewById(R.id.rv_content);
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            rv_content.setLayoutManager(manager);
            SmartRefreshLayout srl_layout = dialog.findViewById(R.id.srl_layout);
            HorizontalScrollView hsl_sel = dialog.findViewById(R.id.hsl_sel);
            QMUIFloatLayout fl_sel = dialog.findViewById(R.id.fl_sel);
            // The chip strip starts hidden. resetHScrollViewWidth shows it later only when there
            // is at least one selected option.
            hsl_sel.setVisibility(View.GONE);

            List<ExceptionLabelDetailsOptionModel> list = selData;
            EntityRecyclerAdapter adapter = new EntityRecyclerAdapter<MyMultViewHolder, ExceptionLabelDetailsOptionModel>(null) {
                @NonNull
                @Override
                public MyMultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_multselect, parent, false);
                    MyMultViewHolder holder = new MyMultViewHolder(v);
                    return holder;
                }

                @Override
                public void onBindViewHolder(@NonNull MyMultViewHolder holder, int position) {
                    ExceptionLabelDetailsOptionModel option = this.getItem(position);
                    if (option != null) {
                        holder.cb_sel.setText(option.content);
                        //判断是否已经选中
                        int index = HelperManager.getEntityHelper().indexOf(list, new IsEqualListener<ExceptionLabelDetailsOptionModel>() {
                            @Override
                            public boolean isEqual(ExceptionLabelDetailsOptionModel exceptionLabelDetailsOptionModel) {
                                return exceptionLabelDetailsOptionModel.id.equals(option.id);
                            }
                        });
                        // isSelected is recomputed from the selection list on every bind. The flag
                        // therefore follows list membership by id, even for option objects freshly
                        // loaded from the server.
                        option.isSelected = 0;
                        if (index != -1) {
                            option.isSelected = 1;
                        }
                        if (option.isSelected == 1) {
                            holder.cb_sel.setChecked(true);
                        } else {
                            holder.cb_sel.setChecked(false);
                        }
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A selected row is removed from the selection by id. An
                                // unselected row adds this very option object.
                                if (option.isSelected == 1) {
                                    int index = HelperManager.getEntityHelper().indexOf(list, new IsEqualListener<ExceptionLabelDetailsOptionModel>() {
                                        @Override
                                        public boolean isEqual(ExceptionLabelDetailsOptionModel exceptionLabelDetailsOptionModel) {
                                            return option.id.equals(exceptionLabelDetailsOptionModel.id);
                                        }
                                    });
                                    if (index != -1) {
                                        list.remove(index);
                                    }
                                    option.isSelected = 0;
                                } else {
                                    list.add(option);
                                    option.isSelected = 1;
                                }

                                // Rebuilds the chips after every toggle. The callback passed in
                                // lets a chip tap refresh the whole list, since removing a chip
                                // changes which rows are checked.
                                resetHScrollViewWidth(activity, fl_sel, list, hsl_sel, new ResetWidthNotifyDataSetChanged() {
                                    @Override
                                    public void resetWidthNotifyDataSetChanged() {
                                        notifyDataSetChanged();
                                    }
                                });

                                // Rebinding this one row is enough to update its own checkbox,
                                // because onBindViewHolder reads the new state from the list.
                                notifyItemChanged(position);
                            }
                        });
                    }
                }
            };
            rv_content.setAdapter(adapter);

            PublicPresenter publicPresenter = new PublicPresenter(null, activity, new IBaseListener() {
                @Override
                public void before(String method) {

                }

                @Override
                public void sucess(String method, String data) {
                    switch (method) {
                        case "/abnormalReminder/dealAbnormalDetail"://获取处理项明细列表
                            JSONObject json = JsonResultUtils.parseJson(data);
                            if (json != null) {
                                List<ExceptionLabelDetailsOptionModel> optionList = HelperManager.getEntityHelper().toListEntity(json.getString("data"),
                                        new TypeReference<LinkedList<ExceptionLabelDetailsOptionModel>>() {
                                        });
                                List<ExceptionLabelDetailsOptionModel> list = adapter.getData();
                                if (list == null) {
                                    list = new LinkedList<>();
                                }
                                // Page 1 means a refresh and replaces the rows, while later pages
                                // are appended. Trace: refresh sets the tag to "1", 20 rows
                                // arrive, so the tag becomes "2". Load-more then asks for page 2,
                                // 7 rows arrive, they are appended and no-more-data is set.
                                int page = 1;
                                if (rv_content.getTag() == null) {
                                    page = 1;
                                } else {
                                    page = Integer.parseInt(rv_content.getTag().toString());
                                }
                                if (page == 1) {//刷新
                                    list.clear();
                                }
                                if (optionList != null) {
                                    list.addAll(optionList);
                                }
                                adapter.setData(list);
                                adapter.notifyDataSetChanged();

                                // A full page of 20 rows is taken as a sign that more may exist.
                                // Fewer rows end the paging.
                                if (optionList != null && optionList.size() >= 20) {//可加载下一页
                                    page++;
                                    rv_content.setTag(page + "");
                                    stopRefreshAnimation(srl_layout, false, true);
                                } else {//无下一页
                                    stopRefreshAnimation(srl_layout, true, true);
                                }
                            } else {
                                // An unparsable response ends both animations as failures without
                                // touching the rows.
                                stopRefreshAnimation(srl_layout, false, false);
                            }
                            break;
                    }
                }

                @Override
                public void error(String method, Exception error) {
                    switch (method) {
                        case "/abnormalReminder/dealAbnormalDetail"://获取处理项明细列表
                            stopRefreshAnimation(srl_layout, false, false);
                            break;
                    }
                }
            });
            final OnRefreshListener onRefreshListener = new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Resetting the tag to "1" before the request makes the response handler clear
                    // the old rows.
                    rv_content.setTag("1");
                    // With search, rows are fetched 20 at a time along with the current search
                    // text. Without search, one request asks for up to 3000 rows with no search
                    // text, and load-more is switched off further down.
                    if (isShowSearch) {
                        publicPresenter.abnormalReminder_dealAbnormalDetail(labelId, "1", "20", isShowSearch ? et_search.getText().toString() : "");
                    } else {
                        publicPresenter.abnormalReminder_dealAbnormalDetail(labelId, "1", "3000", isShowSearch ? et_search.getText().toString() : "");
                    }
                }
            };
            srl_layout.setOnRefreshListener(onRefreshListener);
            srl_layout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    int page = 1;
                    if (rv_content.getTag() == null) {
                        page = 1;
                    } else {
                        page = Integer.parseInt(rv_content.getTag().toString());
                    }
                    publicPresenter.abnormalReminder_dealAbnormalDetail(labelId, page + "", "20", isShowSearch ? et_search.getText().toString() : "");
                }
            });

            //延时+去重复
            Runnable MyRunnable = new Runnable() {
                @Override
                public void run() {
                    onRefreshListener.onRefresh(srl_layout);
                }
            };
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The tag remembers the last text acted on, so a change that leaves the text
                    // the same is ignored. Each real change cancels the pending refresh and
                    // schedules a new one 500 ms later. Typing "abc" quickly therefore triggers a
                    // single refresh, 500 ms after the "c".
                    if (!s.toString().equals(et_search.getTag())) {
                        et_search.setTag(s.toString());
                        //清除解决高频度调用的问题
                        BaseApplication.getMyApplicationHelper().getAppHandler().removeCallbacks(MyRunnable);
                        BaseApplication.getMyApplicationHelper().getAppHandler().postDelayed(MyRunnable, 500);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty selection shows the dialog title as the error message. Otherwise
                    // the callback gets the live selection list itself, not a copy, and the dialog
                    // closes.
                    if (list.size() == 0) {
                        PublicDialogUtils.showErrorDialog(activity, title);
                    } else {
                        if (onMultResultListener != null) {
                            onMultResultListener.result(list);
                        }
                        dialog_.dismiss();
                    }
                }
            });

            if (isShowSearch) {
                ll_searchAll.setVisibility(View.VISIBLE);

            } else {//没搜索框加载更多关闭
                // Without a search box everything comes in one request, so load-more is disabled.
                srl_layout.setEnableLoadMore(false);
                ll_searchAll.setVisibility(View.GONE);
            }
            // Builds the chips for the default selection before the first load, so preselected
            // options show at once.
            resetHScrollViewWidth(activity, fl_sel, selData, hsl_sel, new ResetWidthNotifyDataSetChanged() {
                @Override
                public void resetWidthNotifyDataSetChanged() {
                    adapter.notifyDataSetChanged();
                }
            });

            //初始化数据
            srl_layout.autoRefresh();
        }

        return dialog;
    }

    /**
     * Rebuilds the selected-option chips from scratch on each call and sizes the horizontal
     * scroller around them. The scroller is as wide as the chips' natural width, capped at the
     * screen width minus parsePx(150). After layout it scrolls to the end, so the newest chip
     * stays visible. An empty selection hides the scroller.
     */
    private static void resetHScrollViewWidth(Context context, QMUIFloatLayout fl_sel, List<ExceptionLabelDetailsOptionModel> selData,
                                              HorizontalScrollView hsl_sel, ResetWidthNotifyDataSetChanged resetWidthNotifyDataSetChanged) {
        fl_sel.removeAllViews();
        int padding10 = HelperManager.getDensityUtil().parsePx(10);
        int padding5 = HelperManager.getDensityUtil().parsePx(5);
        for (int i = 0; i < selData.size(); i++) {
            final int index = i;
            TextView tv_item = new TextView(context);
            tv_item.setTextSize(12);
            tv_item.setTextColor(Color.parseColor("#FFA029"));
            tv_item.setText(selData.get(i).content);
            tv_item.setBackgroundResource(R.drawable.my_bg_rectangle_corners_010_3);
            tv_item.setPadding(padding10, padding5, padding10, padding5);
            fl_sel.addView(tv_item);
            tv_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is fixed when the chip is created, and the rebuild below gives the
                    // remaining chips fresh indices. Example: chips [A, B, C], tapping B removes
                    // index 1, and the rebuild maps A to 0 and C to 1.
                    selData.remove(index);

                    // The list adapter is refreshed before the chips are rebuilt, so the removed
                    // option's row loses its check mark.
                    if (resetWidthNotifyDataSetChanged != null) {
                        resetWidthNotifyDataSetChanged.resetWidthNotifyDataSetChanged();
                    }

                    resetHScrollViewWidth(context, fl_sel, selData, hsl_sel, resetWidthNotifyDataSetChanged);
                }
            });
        }
        if (selData.size() > 0) {
            //计算已经选中最大长度
            fl_sel.measure(0, 0);
            // Example: if the screen width is 1080 and parsePx(150) gives 450, the cap is 630.
            // Chips measuring 800 get a 630-wide scroller they can scroll in, and chips measuring
            // 400 get a scroller exactly 400 wide.
            int maxWidth = HelperManager.getAppConfigHelper().getScreenWidth() - HelperManager.getDensityUtil().parsePx(150);
            if (fl_sel.getMeasuredWidth() > maxWidth) {
                ViewGroup.LayoutParams params = hsl_sel.getLayoutParams();
                params.width = maxWidth;
                hsl_sel.setLayoutParams(params);
            } else {
                ViewGroup.LayoutParams params = hsl_sel.getLayoutParams();
                params.width = fl_sel.getMeasuredWidth();
                hsl_sel.setLayoutParams(params);
            }
            hsl_sel.setVisibility(View.VISIBLE);
            // Posting defers the scroll until after the new width has been laid out. Scrolling at
            // once would use the old size.
            hsl_sel.post(new Runnable() {
                @Override
                public void run() {
                    hsl_sel.scrollTo(fl_sel.getMeasuredWidth(), 0);
                }
            });
        } else {
            hsl_sel.setVisibility(View.GONE);
        }
    }

    /**
     * Hook that resetHScrollViewWidth calls after a chip removes an option, so the owning adapter
     * can redraw its rows.
     */
    private interface ResetWidthNotifyDataSetChanged {
        void resetWidthNotifyDataSetChanged();
    }

    /**
     * 功能描述：单选框
     *
     * @param context
     * @param title              标题
     * @param labelId            标签id
     * @param defaultOption      默认选中项
     * @param onSingleResultListener 点击确定回调事件
     */
    public static Dialog showSingleSelectDialog(Context context, String title, String labelId, String defaultOption, OnSingleResultListener onSingleResultListener) {
        // Shows a bottom list of a label's options with the defaults checked. Tapping an unchecked
        // row reports a new one-element list and closes the dialog. Tapping the already checked
        // row does nothing, and there is no confirm button.
        Dialog dialog = null;
        if (context != null) {
            final List<ExceptionLabelDetailsOptionModel> list = TextUtils.isEmpty(defaultOption) ? new LinkedList<>() :
                    HelperManager.getEntityHelper().toListEntity(defaultOption, new TypeReference<LinkedList<ExceptionLabelDetailsOptionModel>>() {
                    });
            dialog = HelperManager.getDialogHelper().getCustomDialog(context, "", "", true, R.layout.dialog_singleselect);
            ((CustomDialog) dialog).setGravity(Gravity.BOTTOM);
            dialog.show();
            ((CustomDialog) dialog).setWidth(1.0f);
            Dialog dialog_ = dialog;
            QMUITopBar topbar = dialog.findViewById(R.id.topbar);
            topbar.setTitle(title).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            topbar.setBackgroundAlpha(0);
            RecyclerView rv_content = dialog.findViewById(R.id.rv_content);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            rv_content.setLayoutManager(manager);

            EntityRecyclerAdapter adapter = new EntityRecyclerAdapter<MySingleViewHolder, ExceptionLabelDetailsOptionModel>(null) {
                @NonNull
                @Override
                public MySingleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_singleselect, parent, false);
                    MySingleViewHolder holder = new MySingleViewHolder(v);
                    return holder;
                }

                @Override
                public void onBindViewHolder(@NonNull MySingleViewHolder holder, int position) {
                    ExceptionLabelDetailsOptionModel option = this.getItem(position);
                    if (option != null) {
                        holder.cb_sel.setText(option.content);
                        //判断是否已经选中
                        int index = HelperManager.getEntityHelper().indexOf(list, new IsEqualListener<ExceptionLabelDetailsOptionModel>() {
                            @Override
                            public boolean isEqual(ExceptionLabelDetailsOptionModel exceptionLabelDetailsOptionModel) {
                                return exceptionLabelDetailsOptionModel.id.equals(option.id);
                            }
                        });
                        option.isSelected = 0;
                        if (index != -1) {
                            option.isSelected = 1;
                        }
                        if (option.isSelected == 1) {
                            holder.cb_sel.setChecked(true);
                        } else {
                            holder.cb_sel.setChecked(false);
                        }
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (option.isSelected != 1) {
                                    if (onSingleResultListener != null) {
                                        // This local list shadows the defaults list. The callback
                                        // gets a fresh list holding only the tapped option.
                                        LinkedList<ExceptionLabelDetailsOptionModel> list = new LinkedList<>();
                                        list.add(option);

                                        onSingleResultListener.result(list);
                                    }
                                    dialog_.dismiss();
                                }
                            }
                        });
                    }
                }
            };
            rv_content.setAdapter(adapter);

            PublicPresenter publicPresenter = new PublicPresenter(null, context, new IBaseListener() {
                @Override
                public void before(String method) {

                }

                @Override
                public void sucess(String method, String data) {
                    switch (method) {
                        case "/abnormalReminder/dealAbnormalDetail"://获取处理项明细列表
                            JSONObject json = JsonResultUtils.parseJson(data);
                            if (json != null) {
                                List<ExceptionLabelDetailsOptionModel> optionList = HelperManager.getEntityHelper().toListEntity(json.getString("data"),
                                        new TypeReference<LinkedList<ExceptionLabelDetailsOptionModel>>() {
                                        });
                                // Each response replaces the rows completely. One request is made
                                // when the dialog opens, with no paging or search.
                                adapter.setData(optionList);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                    }
                }

                @Override
                public void error(String method, Exception error) {
                    // Errors are ignored, so a failed load leaves the list empty.
                    switch (method) {
                        case "/abnormalReminder/dealAbnormalDetail"://获取处理项明细列表
                            break;
                    }
                }
            });

            publicPresenter.abnormalReminder_dealAbnormalDetail(labelId, "1", "3000", "");
        }

        return dialog;
    }

    /**
     * 功能描述：天时间
     *
     * @param context
     * @param title              标题
     * @param labelId            标签id
     * @param abnormalId         异常id
     * @param onDayHourListener 点击确定回调事件
     */
    public static Dialog showDayHourDialog(Context context, String title, String labelId, String abnormalId, OnDayHourListener onDayHourListener) {
        // Lets the user pick a due day or a number of hours. The three quick day and hour buttons
        // only store a choice in dayHourResult, which the confirm button reports. The two "other"
        // buttons open a nested picker whose result is reported right away and closes this dialog
        // without the confirm step.
        Dialog dialog = null;
        if (context != null) {
            // Nothing is chosen yet in this dialog.
            dayHourResult = "";
            dialog = HelperManager.getDialogHelper().getCustomDialog(context, "", "", true, R.layout.dialog_dayhour);
            ((CustomDialog) dialog).setGravity(Gravity.BOTTOM);
            dialog.show();
            ((CustomDialog) dialog).setWidth(1.0f);
            Dialog dialog_ = dialog;
            QMUITopBar topbar = dialog.findViewById(R.id.topbar);
            topbar.setTitle(title).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            topbar.setBackgroundAlpha(0);
            Button btnOk = topbar.addRightTextButton("确认", 1);
            btnOk.setTextSize(13);
            btnOk.setTextColor(Color.parseColor("#FFA029"));
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With nothing picked, the title is shown as the error message and the dialog
                    // stays open.
                    if (TextUtils.isEmpty(dayHourResult)) {
                        PublicDialogUtils.showErrorDialog(context, title);
                    } else {
                        if (onDayHourListener != null) {
                            onDayHourListener.result(dayHourResult);
                        }
                        dialog_.dismiss();
                    }
                }
            });
            LinearLayout ll_day = dialog.findViewById(R.id.ll_day);
            LinearLayout ll_hour = dialog.findViewById(R.id.ll_hour);
            TextView day_one = dialog.findViewById(R.id.day_one);
            TextView day_two = dialog.findViewById(R.id.day_two);
            TextView day_three = dialog.findViewById(R.id.day_three);
            TextView day_other = dialog.findViewById(R.id.day_other);
            TextView hour_one = dialog.findViewById(R.id.hour_one);
            TextView hour_two = dialog.findViewById(R.id.hour_two);
            TextView hour_three = dialog.findViewById(R.id.hour_three);
            TextView hour_other = dialog.findViewById(R.id.hour_other);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    // Every quick button first clears the highlight in both rows, so at most one
                    // button across days and hours is active at a time.
                    if (id == R.id.day_one) {
                        reset(ll_day);
                        reset(ll_hour);
                        ((TextView) v).setActivated(true);
                        dayHourResult = dayOneDate;
                    } else if (id == R.id.day_two) {
                        reset(ll_day);
                        reset(ll_hour);
                        ((TextView) v).setActivated(true);
                        dayHourResult = dayTwoDate;
                    } else if (id == R.id.day_three) {
                        reset(ll_day);
                        reset(ll_hour);
                        ((TextView) v).setActivated(true);
                        dayHourResult = dayThreeDate;
                    } else if (id == R.id.day_other) {//弹出日期选择
                        //显示日期选择
                        PublicDialogUtils.showDateTimeDialog(context, "请选择日期", null, false, new OnDateTimeResultListener() {
                            @Override
                            public void result(Date date, int hour, int minutes) {
                                dayHourResult = HelperManager.getFormatHelper().dateToString(date);

                                reset(ll_day);
                                reset(ll_hour);
                                if (onDayHourListener != null) {
                                    onDayHourListener.result(dayHourResult);
                                }
                                dialog_.dismiss();
                            }
                        });
                    } else if (id == R.id.hour_one) {
                        reset(ll_day);
                        reset(ll_hour);
                        // Hour buttons report their visible text as is. Before the response
                        // arrives, that is whatever text the layout gives them.
                        dayHourResult = hour_one.getText().toString();
                        ((TextView) v).setActivated(true);
                    } else if (id == R.id.hour_two) {
                        reset(ll_day);
                        reset(ll_hour);
                        dayHourResult = hour_two.getText().toString();
                        ((TextView) v).setActivated(true);
                    } else if (id == R.id.hour_three) {
                        reset(ll_day);
                        reset(ll_hour);
                        dayHourResult = hour_three.getText().toString();
                        ((TextView) v).setActivated(true);
                    } else if (id == R.id.hour_other) {
                        // Passing -1 leaves the hour wheel at its default position, since
                        // showHourTimeDialog preselects only when hour - 1 > 0.
                        PublicDialogUtils.showHourTimeDialog(context, "请选择时间", -1, new OnHourTimeListener() {
                            @Override
                            public void result(int hour) {
                                // Example: picking 5 produces the result "5小时", which goes to the
                                // callback immediately.
                                dayHourResult = hour + "小时";

                                reset(ll_day);
                                reset(ll_hour);
                                if (onDayHourListener != null) {
                                    onDayHourListener.result(dayHourResult);
                                }
                                dialog_.dismiss();
                            }
                        });
                    }
                }
            };

            PublicPresenter publicPresenter = new PublicPresenter(null, context, new IBaseListener() {
                @Override
                public void before(String method) {

                }

                @Override
                public void sucess(String method, String data) {
                    switch (method) {
                        case "/abnormalReminder/clickTimeLabel"://获取标签下处理项列表
                            JSONObject json = JsonResultUtils.parseJson(data);
                            if (json != null) {
                                List<DayHourModel> list = HelperManager.getEntityHelper().toListEntity(json.getString("data"),
                                        new TypeReference<LinkedList<DayHourModel>>() {
                                        });

                                if (list != null && list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        DayHourModel dayHourModel = list.get(i);
                                        // Only a first entry named "date" feeds the day buttons.
                                        // Every other entry feeds the hour buttons, and a later
                                        // one overwrites an earlier one. At most three values per
                                        // entry are used, and extras are skipped by the switch.
                                        if (i == 0 && ("date").equals(dayHourModel.name)) {
                                            if (dayHourModel.list != null) {
                                                for (int j = 0; j < dayHourModel.list.size(); j++) {
                                                    // The full string is kept in the static field for
                                                    // the result, while the button shows it reparsed in
                                                    // the short "MM-dd" form.
                                                    Date date = HelperManager.getFormatHelper().stringToDate(dayHourModel.list.get(j));
                                                    switch (j) {
                                                        case 0:
                                                            dayOneDate = dayHourModel.list.get(j);
                                                            day_one.setText(HelperManager.getFormatHelper().dateToString(date, "MM-dd"));
                                                            break;
                                                        case 1:
                                                            dayTwoDate = dayHourModel.list.get(j);
                                                            day_two.setText(HelperManager.getFormatHelper().dateToString(date, "MM-dd"));
                                                            break;
                                                        case 2:
                                                            dayThreeDate = dayHourModel.list.get(j);
                                                            day_three.setText(HelperManager.getFormatHelper().dateToString(date, "MM-dd"));
                                                            break;
                                                    }
                                                }
                                            }
                                        } else {
                                            if (dayHourModel.list != null) {
                                                for (int j = 0; j < dayHourModel.list.size(); j++) {
                                                    switch (j) {
                                                        case 0:
                                                            hour_one.setText(dayHourModel.list.get(j));
                                                            break;
                                                        case 1:
                                                            hour_two.setText(dayHourModel.list.get(j));
                                                            break;
                                                        case 2:
                                                            hour_three.setText(dayHourModel.list.get(j));
                                                            break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }

                @Override
                public void error(String method, Exception error) {

                }
            });

            // Until this request returns, the buttons keep their layout text, and day buttons
            // yield whatever dayOneDate, dayTwoDate and dayThreeDate still hold.
            publicPresenter.abnormalReminder_clickTimeLabel(labelId, abnormalId);

            //绑定事件
            day_one.setOnClickListener(onClickListener);
            // All eight buttons share one listener, which tells them apart by view id.
            day_two.setOnClickListener(onClickListener);
            day_three.setOnClickListener(onClickListener);
            day_other.setOnClickListener(onClickListener);
            hour_one.setOnClickListener(onClickListener);
            hour_two.setOnClickListener(onClickListener);
            hour_three.setOnClickListener(onClickListener);
            hour_other.setOnClickListener(onClickListener);
        }

        return dialog;
    }

    /**
     * Clears the activated state of every direct child, which removes the highlight drawn by the
     * buttons' activated state.
     */
    private static void reset(LinearLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setActivated(false);
        }
    }

    /**
     * 功能描述：日期、时间选择
     */
    public static Dialog showDateTimeDialog(Context context, String title, Date selDate, boolean isShowHour, OnDateTimeResultListener onDateTimeResultListener) {
        // Shows a calendar with optional hour and minute wheels in a bottom dialog. Confirm
        // reports the selected day cut to its start, as produced by the default date format. Hour
        // and minute are always reported as 0, whether or not the wheels are visible.
        Dialog dialog = null;
        if (context != null) {
            dialog = HelperManager.getDialogHelper().getCustomDialog(context, "", "", true, R.layout.dialog_datetime);
            ((CustomDialog) dialog).setGravity(Gravity.BOTTOM);
            dialog.show();
            ((CustomDialog) dialog).setWidth(1.0f);
            Dialog dialog_ = dialog;
            QMUITopBar topbar = dialog.findViewById(R.id.topbar);
            topbar.setTitle(title).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            topbar.setBackgroundAlpha(0);
            Button btnOk = topbar.addRightTextButton("确认", 1);
            btnOk.setTextSize(13);
            btnOk.setTextColor(Color.parseColor("#FFA029"));
            final MaterialCalendarView calendarView = dialog.findViewById(R.id.calendarView);
            calendarView.setWeekDayLabels(new String[]{"日", "一", "二", "三", "四", "五", "六"});
            calendarView.setCurrentDate(selDate != null ? selDate : new Date());
            calendarView.setDateSelected(selDate == null ? new Date() : selDate, true);
            calendarView.setHeaderTextAppearance(R.style.DateTitleStyle);
            calendarView.setWeekDayTextAppearance(R.style.DateWeekDayStyle);
            calendarView.setDateTextAppearance(R.style.DateContentStyle);
            calendarView.setLeftArrowMask(context.getDrawable(R.mipmap.icon_left));
            calendarView.setRightArrowMask(context.getDrawable(R.mipmap.icon_right));
            calendarView.setShowOtherDates(MaterialCalendarView.SHOW_ALL);
            calendarView.setTitleFormatter(new TitleFormatter() {
                @Override
                public CharSequence format(CalendarDay day) {
                    return HelperManager.getFormatHelper().dateToString(day.getDate(), "yyyy年M月");
                }
            });
            LinearLayout ll_hour = dialog.findViewById(R.id.ll_hour);
            // isShowHour only hides or shows the wheel row. It does not change what confirm
            // reports.
            if (isShowHour) {
                ll_hour.setVisibility(View.VISIBLE);
            } else {
                ll_hour.setVisibility(View.GONE);
            }

            WheelView wv_hour = dialog.findViewById(R.id.wv_hour);
            wv_hour.setOffset(1);
            wv_hour.setTextSize(17, 27);
            wv_hour.setTextColor(Color.parseColor("#A7B1D1"), Color.parseColor("#FFA029"));
            wv_hour.setLineColor(Color.parseColor("#F2F4F8"));
            wv_hour.setItems(Arrays.asList(PublicDataUtils.Hour24));

            WheelView wv_minutes = dialog.findViewById(R.id.wv_minutes);
            wv_minutes.setOffset(1);
            wv_minutes.setTextSize(17, 27);
            wv_minutes.setTextColor(Color.parseColor("#A7B1D1"), Color.parseColor("#FFA029"));
            wv_minutes.setLineColor(Color.parseColor("#F2F4F8"));
            wv_minutes.setItems(Arrays.asList(PublicDataUtils.Minute));

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //只取所选日期的00:00，小时和分钟固定传0
                    if (onDateTimeResultListener != null) {
                        onDateTimeResultListener.result(HelperManager.getFormatHelper().stringToDate(HelperManager.getFormatHelper().dateToString(calendarView.getSelectedDate().getDate())), 0, 0);
                    }
                    dialog_.dismiss();
                }
            });
        }

        return dialog;
    }

    /**
     * 功能描述：时间选择，整点
     */
    public static Dialog showHourTimeDialog(Context context, String title, int hour, OnHourTimeListener onHourTimeListener) {
        // Shows an hour wheel next to a fixed unit wheel and reports the selected hour as an int.
        // hour preselects index hour - 1 only when that index is above 0. Example: 6 selects index
        // 5, while 1, 0 or -1 leave the default position.
        Dialog dialog = null;
        if (context != null) {
            dialog = HelperManager.getDialogHelper().getCustomDialog(context, "", "", true, R.layout.dialog_hourtime);
            ((CustomDialog) dialog).setGravity(Gravity.BOTTOM);
            dialog.show();
            ((CustomDialog) dialog).setWidth(1.0f);
            Dialog dialog_ = dialog;
            QMUITopBar topbar = dialog.findViewById(R.id.topbar);
            topbar.setTitle(title).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            topbar.setBackgroundAlpha(0);
            Button btnOk = topbar.addRightTextButton("确认", 1);
            btnOk.setTextSize(13);
            btnOk.setTextColor(Color.parseColor("#FFA029"));

            WheelView wv_hour = dialog.findViewById(R.id.wv_hour);
            wv_hour.setOffset(1);
            wv_hour.setTextSize(18, 28);
            wv_hour.setTextColor(Color.parseColor("#A7B1D1"), Color.parseColor("#FFA029"));
            wv_hour.setLineColor(Color.parseColor("#F2F4F8"));
            wv_hour.setItems(Arrays.asList(PublicDataUtils.Hour24));
            // The unit wheel holds a single label and is never read.
            String[] units = {"小时"};
            WheelView wv_item = dialog.findViewById(R.id.wv_item);
            wv_item.setOffset(1);
            wv_item.setTextSize(18, 28);
            wv_item.setTextColor(Color.parseColor("#A7B1D1"), Color.parseColor("#FFA029"));
            wv_item.setLineColor(Color.parseColor("#F2F4F8"));
            wv_item.setItems(Arrays.asList(units));
            if (hour - 1 > 0) {
                wv_hour.setSeletion(hour - 1);
            }
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onHourTimeListener != null) {
                        // Integer.parseInt assumes every item in PublicDataUtils.Hour24 is a plain
                        // integer string. Any other item would throw when confirm is pressed.
                        onHourTimeListener.result(Integer.parseInt(wv_hour.getSeletedItem()));
                    }
                    dialog_.dismiss();

                }
            });
        }
        return dialog;
    }

    /**
     * 功能描述：填写描述框
     *
     * @param activity
     * @param defalutText            默认输入文本
     * @param defaultHint            默认提示文本
     * @param title                  标题
     * @param onDescribeResultListener 事件处理监听器
     */
    @SuppressLint("WrongConstant")
    public static PopupWindow showDescribeDialog(Activity activity, String title, String defaultHint, String defalutText, OnDescribeResultListener onDescribeResultListener) {
        // Shows a full-screen popup for entering a description. Confirm insists on non-empty text,
        // hides the keyboard, reports the text and closes. The dismiss link hides the keyboard and
        // closes without calling the callback.
        PopupWindow popview = null;
        if (activity != null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_describe, null);
            popview = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            QMUITopBar topbar = view.findViewById(R.id.topbar);
            topbar.setTitle(title).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            topbar.setBackgroundAlpha(0);
            Button btnOk = topbar.addRightTextButton("确认", 1);
            btnOk.setTextSize(13);
            btnOk.setTextColor(Color.parseColor("#FFA029"));

            LinearLayout ll_layout = view.findViewById(R.id.ll_layout);
            EditText et_content = view.findViewById(R.id.et_content);
            et_content.setHint(defaultHint);
            et_content.setText(defalutText);

            // Effectively final copy of popview for the click listeners.
            PopupWindow window = popview;
            view.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //隐藏键盘
                    HelperManager.getInputMethodHelper().hideInputMethod(activity);
                    window.dismiss();
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(et_content.getText().toString())) {
                        // The error message is built from the title, so the title should read well
                        // as the object of "请输入".
                        PublicDialogUtils.showErrorDialog(activity, "请输入" + title);
                    } else {
                        //隐藏键盘
                        HelperManager.getInputMethodHelper().hideInputMethod(activity);

                        if (onDescribeResultListener != null) {
                            onDescribeResultListener.result(et_content.getText().toString());
                        }

                        window.dismiss();
                    }
                }
            });

            // 设置PopupWindow可获得焦点
            popview.setFocusable(true);
            // 设置PopupWindow可触摸补充框外区域
            popview.setOutsideTouchable(true);

            // 修复PopupWindow键盘盖住的BUG
            popview.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
            // 将软键盘显示模式调节为：显示软键盘时resize内容大小
            popview.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // The popup fills the window and is placed at the bottom of its own layout's root,
            // then the keyboard is raised for the text field.
            popview.showAtLocation(ll_layout, Gravity.BOTTOM, 0, 0);

            //输入法获取焦点
            HelperManager.getInputMethodHelper().showInputMethod(et_content, activity);
        }

        return popview;
    }

    /**
     * 功能描述：地址填写弹框
     *
     * @param activity
     * @param title                    标题
     * @param configs                  数据集合
     * @param onAddressResultListener 事件处理监听器
     */

    public static Dialog showAddressDialog(Activity activity, String title, List<ConfigModel> configs, OnAddressResultListener onAddressResultListener) {
        // Edits a list of config fields in two steps. Typing stores values in newConfigValue only.
        // Save checks that every field is filled and then copies all of them into configValue. Any
        // dismissal, saved or not, clears newConfigValue, so the next open starts again from the
        // saved values.
        Dialog dialog = null;

        if (activity != null) {
            dialog = HelperManager.getDialogHelper().getCustomDialog(activity, "", "", true, R.layout.dialog_address);
            dialog.show();
            Dialog dialog_ = dialog;
            QMUITopBar topbar = dialog.findViewById(R.id.topbar);
            topbar.setTitle(title).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            topbar.addRightImageButton(R.mipmap.ic_close_ext, 1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_.dismiss();
                }
            });

            RecyclerView rv_jg = dialog.findViewById(R.id.rv_jg);
            // The adapter works on the caller's configs list directly, so staged edits are written
            // onto those objects.
            final EntityRecyclerAdapter jgAdapter = new EntityRecyclerAdapter<MyJgViewHolder, ConfigModel>(configs) {
                @Override
                public MyJgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_healthregistration_jgdialog, parent, false);
                    MyJgViewHolder holder = new MyJgViewHolder(v);
                    return holder;
                }

                @Override
                public void onBindViewHolder(@NonNull MyJgViewHolder holder, int position) {
                    ConfigModel config = this.getItem(position);
                    if (config != null) {
                        //默认赋值 (a rebind keeps the value staged since the dialog opened)
                        if (config.newConfigValue == null) {
                            config.newConfigValue = config.configValue;
                        }
                        holder.tv_title.setText(config.configName);
                        // The watcher of an earlier bind of this holder goes first, so it writes
                        // into no other entry.
                        holder.et_value.removeTextChangedListener(holder.valueWatcher);
                        // The text is set after the old watcher is removed and before the new one
                        // is added. Otherwise the rebind itself would be recorded as an edit to
                        // some entry.
                        holder.et_value.setText(config.newConfigValue);
                        holder.et_value.setHint("请输入" + config.configName);
                        holder.valueWatcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Every keystroke stages the full current text on the config bound
                                // to this holder.
                                config.newConfigValue = s.toString();
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        };
                        holder.et_value.addTextChangedListener(holder.valueWatcher);
                    }
                }
            };
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            rv_jg.setLayoutManager(manager);
            rv_jg.setAdapter(jgAdapter);
            rv_jg.setNestedScrollingEnabled(false);

            TextView tv_save = dialog.findViewById(R.id.tv_save);
            tv_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //修改数据前数据校验
                    if (configs != null) {
                        for (ConfigModel config : configs) {
                            // The first empty field stops the save with its name in the message,
                            // and nothing is committed. Example: with two fields where the second
                            // is empty, the error names the second and the first keeps its old
                            // configValue.
                            if (TextUtils.isEmpty(config.newConfigValue)) {
                                PublicDialogUtils.showErrorDialog(activity, "请输入" + config.configName);
                                return;
                            }
                        }

                        for (ConfigModel config : configs) {
                            config.configValue = config.newConfigValue;
                        }
                    }
                    // success() is called even when configs is null, since only the validation and
                    // the commit depend on it.
                    if (onAddressResultListener != null) {
                        onAddressResultListener.success();
                    }
                    dialog_.dismiss();
                }
            });

            // Runs after save, the close button or an outside cancel alike. It drops every staged
            // value and hides the keyboard.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dis) {
                    if (configs != null) {
                        //释放内存
                        for (ConfigModel config : configs) {
                            config.newConfigValue = null;
                        }
                    }
                    //隐藏键盘
                    HelperManager.getInputMethodHelper().hideInputMethod(activity);
                }
            });
        }

        return dialog;
    }

    /**
     * 功能描述：底部菜单
     *
     * @param context
     * @param menu                 数据集合
     * @param onMenuResultListener 事件处理监听器
     */
    public static Dialog showMenuDialog(Context context, List<MenuItemModel> menu, OnMenuResultListener onMenuResultListener) {
        // Shows a bottom menu of items plus a cancel row. An empty or null menu hides the item
        // card, leaving only cancel. Tapping an item reports it and closes the dialog.
        Dialog dialog = null;

        if (context != null) {
            dialog = HelperManager.getDialogHelper().getCustomDialog(context, "", "", true, R.layout.dialog_menu);
            ((CustomDialog) dialog).setGravity(Gravity.BOTTOM);
            dialog.show();
            ((CustomDialog) dialog).setWidth(1.0f);

            Dialog dialog_ = dialog;
            final EntityRecyclerAdapter adapter = new EntityRecyclerAdapter<MyMenuViewHolder, MenuItemModel>(menu) {
                @Override
                public MyMenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_menu, parent, false);
                    MyMenuViewHolder holder = new MyMenuViewHolder(v);
                    return holder;
                }

                @Override
                public void onBindViewHolder(@NonNull MyMenuViewHolder holder, int position) {
                    MenuItemModel menuItem = this.getItem(position);
                    if (menuItem != null) {
                        holder.tv_name.setText(menuItem.name);

                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onMenuResultListener != null) {
                                    onMenuResultListener.result(menuItem);
                                }
                                dialog_.dismiss();
                            }
                        });
                    }
                }
            };
            // The card starts hidden and becomes visible only when there is at least one item, so
            // an empty menu never shows an empty box.
            QMUILinearLayout ll_content = dialog.findViewById(R.id.ll_content);
            ll_content.setVisibility(View.GONE);
            if (menu != null && menu.size() > 0) {
                ll_content.setVisibility(View.VISIBLE);
                RecyclerView rv_content = dialog.findViewById(R.id.rv_content);
                LinearLayoutManager manager = new LinearLayoutManager(context);
                rv_content.setLayoutManager(manager);
                rv_content.setAdapter(adapter);
                rv_content.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
                rv_content.setNestedScrollingEnabled(false);
            }

            dialog.findViewById(R.id.ll_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_.dismiss();
                }
            });
        }

        return dialog;
    }

    /**
     * 功能描述：显示失败dialog
     *
     * @param msg
     */
    public static Dialog showErrorDialog(Context context, String msg) {
        // Same as the three-argument form with no dismiss listener. msg is passed as the dialog's
        // message.
        Dialog dialog = null;
        if (context != null) {
            dialog = showErrorDialog(context, msg, null);
        }
        return dialog;
    }

    /**
     * 功能描述：显示失败dialog  自动dismiss回调
     *
     * @param msg
     */
    public static Dialog showErrorDialog(Context context, String msg, DialogInterface.OnDismissListener onDismissListener) {
        Dialog dialog = null;
        if (context != null) {
            dialog = HelperManager.getDialogHelper().getCustomDialog(context, "", msg, false, R.layout.msg_dialog_error);
            dialog.show();

            // A null listener leaves the dialog's dismiss handling as the helper set it.
            if (onDismissListener != null) {
                dialog.setOnDismissListener(onDismissListener);
            }
        }
        return dialog;
    }

    /**
     * 功能描述：显示成功dialog
     *
     * @param msg
     */
    public static Dialog showSuccessDialog(Context context, String msg) {
        // Same as the three-argument form with no dismiss listener.
        Dialog dialog = null;
        if (context != null) {
            dialog = showSuccessDialog(context, msg, null);
        }
        return dialog;
    }

    /**
     * 功能描述：显示成功dialog  自动dismiss回调
     *
     * @param msg
     */
    public static Dialog showSuccessDialog(Context context, String msg, DialogInterface.OnDismissListener onDismissListener) {
        Dialog dialog = null;
        if (context != null) {
            dialog = HelperManager.getDialogHelper().getCustomDialog(context, "", msg, false, R.layout.msg_dialog_success);
            dialog.show();

            // A null listener leaves the dialog's dismiss handling as the helper set it.
            if (onDismissListener != null) {
                dialog.setOnDismissListener(onDismissListener);
            }
        }
        return dialog;
    }

    /**
     * 选择工厂等信息
     *
     * @param activity
     * @param type     1:工厂信息 2:物料信息 3:mrp控制者信息 4:模具信息 5:工作中心信息 6:生产调度员信息 7:机台信息
     * @param onPlanFactoryResultListener
     * @return
     */
    public static Dialog showFactoryDialog(Activity activity, List<PlanFactoryModel> planFactoryModels, String type, OnPlanFactoryResultListener onPlanFactoryResultListener) {
        // Shows a searchable bottom list of factory-related records. type, "1" to "7" as in the
        // doc above, chooses the search hint, the row layout, the label fields and the fields the
        // search looks at. Type "4" uses a detailed multi-field row, and the other types use a
        // one-line "code-name" label. A tap reports the record and closes. Nothing is shown unless
        // activity, list and listener are all present.
        Dialog dialog = null;

        if (activity != null && planFactoryModels != null && onPlanFactoryResultListener != null) {
            dialog = HelperManager.getDialogHelper().getCustomDialog(activity, "", "", true, R.layout.dialog_plan_factory);
            ((CustomDialog) dialog).setGravity(Gravity.BOTTOM);
            dialog.show();
            ((CustomDialog) dialog).setWidth(1.0f);
            ((CustomDialog) dialog).setHeight(0.7f);
            RecyclerView rv_content = dialog.findViewById(R.id.rv_content);
            EditText et_search = dialog.findViewById(R.id.et_search);
            // type must not be null, because a switch on a null String throws
            // NullPointerException. An unknown value just leaves the hint empty.
            switch (type) {
                case "1":
                    et_search.setHint("查找工厂／编号");
                    break;
                case "2":
                    et_search.setHint("查找物料／编号");
                    break;
                case "3":
                    et_search.setHint("查找MRP控制者/编号");
                    break;
                case "4":
                    et_search.setHint("查找模具/编号");
                    break;
                case "5":
                    et_search.setHint("查找工作中心/编号");
                    break;
                case "6":
                    et_search.setHint("查找生产调度员/编号");
                    break;
                case "7":
                    et_search.setHint("查找机台/编号");
                    break;
            }
            LinearLayout ll_search = dialog.findViewById(R.id.ll_search);
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            rv_content.setLayoutManager(manager);
            Dialog dialog_ = dialog;
            EntityRecyclerAdapter adapter = new EntityRecyclerAdapter<RecyclerView.ViewHolder, PlanFactoryModel>(null) {
                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    RecyclerView.ViewHolder holder;
                    View v;
                    // Every row has the same view type, so the row layout is chosen by type alone
                    // and all rows in one dialog share it.
                    if ("4".equals(type)) {
                        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_mould, parent, false);
                        holder = new MyPlanViewHolder2(v);
                    } else {
                        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_plan, parent, false);
                        holder = new MyPlanViewHolder(v);
                    }
                    return holder;
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    PlanFactoryModel planFactoryModel = this.getItem(position);
                    if (planFactoryModel != null) {
                        // For an unknown type the plain row matches no case and shows no text,
                        // though it can still be tapped.
                        if (holder instanceof MyPlanViewHolder) {
                            switch (type) {
                                case "1":
                                    ((MyPlanViewHolder) holder).tv_name.setText(MyTextUtils.disposeString(planFactoryModel.factoryCode) + "-" + MyTextUtils.disposeString(planFactoryModel.factoryName));
                                    break;
                                case "2":
                                    ((MyPlanViewHolder) holder).tv_name.setText(MyTextUtils.removeZero(planFactoryModel.materielCode) + "-" + MyTextUtils.disposeString(planFactoryModel.materielDesc));
                                    break;
                                case "3":
                                    ((MyPlanViewHolder) holder).tv_name.setText(MyTextUtils.disposeString(planFactoryModel.dominaterCode) + "-" + MyTextUtils.disposeString(planFactoryModel.dominaterName));
                                    break;
                                case "5":
                                    ((MyPlanViewHolder) holder).tv_name.setText(MyTextUtils.disposeString(planFactoryModel.workCenterCode) + "-" + MyTextUtils.disposeString(planFactoryModel.workCenterDesc));
                                    break;
                                case "6":
                                    ((MyPlanViewHolder) holder).tv_name.setText(MyTextUtils.disposeString(planFactoryModel.managerCode) + "-" + MyTextUtils.disposeString(planFactoryModel.managerDesc));
                                    break;
                                case "7":
                                    ((MyPlanViewHolder) holder).tv_name.setText(MyTextUtils.disposeString(planFactoryModel.resourceCode) + "-" + MyTextUtils.disposeString(planFactoryModel.resourceDesc));
                                    break;
                            }
                        } else if (holder instanceof MyPlanViewHolder2) {
                            ((MyPlanViewHolder2) holder).tv_moldDesc.setText(MyTextUtils.disposeString(planFactoryModel.moldDesc));
                            ((MyPlanViewHolder2) holder).tv_machineCode.setText(MyTextUtils.removeZero(planFactoryModel.machineCode));
                            ((MyPlanViewHolder2) holder).tv_tonnage.setText(MyTextUtils.disposeString(planFactoryModel.tonnage));
                            ((MyPlanViewHolder2) holder).tv_statue.setText(MyTextUtils.disposeString(planFactoryModel.statue));
                            ((MyPlanViewHolder2) holder).tv_suitCount.setText(MyTextUtils.disposeString(planFactoryModel.suitCount));
                            ((MyPlanViewHolder2) holder).tv_maintenanceTime.setText(MyTextUtils.disposeString(planFactoryModel.maintenanceTime));

                        }
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (onPlanFactoryResultListener != null) {
                                    onPlanFactoryResultListener.result(planFactoryModel);
                                }
                                dialog_.dismiss();
                            }
                        });
                    }
                }
            };
            // The caller's list is shown as given, with no copy.
            rv_content.setAdapter(adapter);
            adapter.setData(planFactoryModels);
            adapter.notifyDataSetChanged();

            ll_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HelperManager.getInputMethodHelper().showInputMethod(et_search, activity);
                }
            });
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String key = s.toString();
                    if (TextUtils.isEmpty(key)) {
                        // Empty search text restores the caller's full list. Other text filters
                        // that full list again on each change, not the previous result.
                        adapter.setData(planFactoryModels);
                        adapter.notifyDataSetChanged();

                    } else {
                        List<PlanFactoryModel> filter = new ArrayList<>();
                        // Matching is a case-sensitive substring test on the code or the name for
                        // the given type. Example for type "1": key "01" keeps a factory whose
                        // code contains "01" or whose name does. Type "4" searches machineCode and
                        // moldDesc. An unknown type matches nothing.
                        for (PlanFactoryModel item : planFactoryModels) {
                            switch (type) {
                                case "1":
                                    if ((!TextUtils.isEmpty(item.factoryCode) && item.factoryCode.contains(key)) ||
                                            (!TextUtils.isEmpty(item.factoryName) && item.factoryName.contains(key))) {
                                        filter.add(item);
                                    }
                                    break;
                                case "2":
                                    if ((!TextUtils.isEmpty(item.materielCode) && item.materielCode.contains(key)) ||
                                            (!TextUtils.isEmpty(item.materielDesc) && item.materielDesc.contains(key))) {
                                        filter.add(item);
                                    }
                                    break;
                                case "3":
                                    if ((!TextUtils.isEmpty(item.dominaterCode) && item.dominaterCode.contains(key)) ||
                                            (!TextUtils.isEmpty(item.dominaterName) && item.dominaterName.contains(key))) {
                                        filter.add(item);
                                    }
                                    break;
                                case "4":
                                    if ((!TextUtils.isEmpty(item.machineCode) && item.machineCode.contains(key)) ||
                                            (!TextUtils.isEmpty(item.moldDesc) && item.moldDesc.contains(key))) {
                                        filter.add(item);
                                    }
                                    break;
                                case "5":
                                    if ((!TextUtils.isEmpty(item.workCenterCode) && item.workCenterCode.contains(key)) ||
                                            (!TextUtils.isEmpty(item.workCenterDesc) && item.workCenterDesc.contains(key))) {
                                        filter.add(item);
                                    }
                                    break;
                                case "6":
                                    if ((!TextUtils.isEmpty(item.managerCode) && item.managerCode.contains(key)) ||
                                            (!TextUtils.isEmpty(item.managerDesc) && item.managerDesc.contains(key))) {
                                        filter.add(item);
                                    }
                                    break;
                                case "7":
                                    if ((!TextUtils.isEmpty(item.resourceCode) && item.resourceCode.contains(key)) ||
                                            (!TextUtils.isEmpty(item.resourceDesc) && item.resourceDesc.contains(key))) {
                                        filter.add(item);
                                    }
                                    break;
                            }
                        }
                        adapter.setData(filter);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        return dialog;
    }

    /**
     * 修改订单的弹窗
     *
     * @param activity
     * @param factoryCode
     * @param workCenterCode
     * @param listBean
     * @param modifyOrderListener
     * @return
     */
    public static Dialog modifyOrder(Activity activity, String factoryCode, String workCenterCode, PlanOrderModel.GroupingInfoBean.ListBean listBean, OnModifyOrderListener modifyOrderListener) {
        // Edits an order's planned quantity and machine, and writes the changes back into
        // listBean. Opening the dialog clears the static machine cache and the last pick. The
        // first machine tap loads the list and opens the picker when it arrives, and later taps
        // reuse the loaded list. Save marks listBean.type true when the quantity text or the
        // machine changed, then reports the same listBean object.
        Dialog dialog = null;

        if (activity != null && modifyOrderListener != null) {
            dialog = HelperManager.getDialogHelper().getCustomDialog(activity, "", "", true, R.layout.dialog_modify_order);
            dialog.show();
            planFactoryModels = null;
            mPlanFactoryModel = null;
            EditText tv_number = dialog.findViewById(R.id.tv_number);
            TextView tv_resource = dialog.findViewById(R.id.tv_resource);
            TextView tv_title = dialog.findViewById(R.id.tv_title);
            TextView tv_priority = dialog.findViewById(R.id.tv_priority);
            // orderCount is shown through its string form, and that text is what the save handler
            // compares with.
            tv_number.setText(MyTextUtils.disposeStringEmpty("" + listBean.orderCount));
            if (!TextUtils.isEmpty(listBean.resource)) {
                tv_resource.setText(MyTextUtils.disposeString(listBean.resource) + "#机台");
            } else
                tv_resource.setText("");
            if (!TextUtils.isEmpty(listBean.priority)) {
                // The last digit of priority, minus one, indexes PublicDataUtils.Letter. Example:
                // "12" gives 2, then index 1, so Letter[1] + "班" is shown. "10" gives index -1, so
                // the field stays as the layout left it. A non-numeric priority throws
                // NumberFormatException.
                int letterIndex = Integer.parseInt(listBean.priority) % 10;
                letterIndex--;
                if (letterIndex >= 0 && letterIndex < PublicDataUtils.Letter.length)
                    tv_priority.setText(PublicDataUtils.Letter[letterIndex] + "班");
            }
            tv_title.setText("订单号" + MyTextUtils.disposeString(listBean.orderCode));
            PublicPresenter publicPresenter = new PublicPresenter(null, activity, new IBaseListener() {
                @Override
                public void before(String method) {

                }

                @Override
                public void sucess(String method, String data) {
                    switch (method) {
                        case "/planEntry/getResource"://获取机台
                            JSONObject json = JsonResultUtils.parseJson(data);
                            if (json != null) {
                                // The list is saved in the static field so later machine taps skip
                                // the request. A null parse result becomes an empty list, which
                                // makes the next tap ask again.
                                planFactoryModels = HelperManager.getEntityHelper().toListEntity(json.getString("data"),
                                        new TypeReference<LinkedList<PlanFactoryModel>>() {
                                        });
                                if (planFactoryModels == null) {
                                    planFactoryModels = new ArrayList<>();
                                }
                                // The picker opens as soon as the response arrives. The pick is
                                // only staged in mPlanFactoryModel and reaches listBean on save.
                                showFactoryDialog(activity, planFactoryModels, "7", new OnPlanFactoryResultListener() {
                                    @Override
                                    public void result(PlanFactoryModel planFactoryModel) {
                                        mPlanFactoryModel = planFactoryModel;
                                        if (!TextUtils.isEmpty(planFactoryModel.resourceCode))
                                            tv_resource.setText(MyTextUtils.disposeString(planFactoryModel.resourceCode) + "#机台");
                                        else
                                            tv_resource.setText("");
                                    }
                                });
                            }
                            break;
                    }
                }

                @Override
                public void error(String method, Exception error) {

                }

            });

            Dialog dialog_ = dialog;
            dialog.findViewById(R.id.tv_modify).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(tv_number.getText().toString())) {
                        PublicDialogUtils.showErrorDialog(activity, "计划生产数量不能为空");
                        return;
                    }
                    // The change check compares text. Example: orderCount 100 and input "100"
                    // leave type alone, while "0100" sets type true even though both parse to 100.
                    if (!tv_number.getText().toString().equals("" + listBean.orderCount))
                        listBean.type = true;
                    // Long.parseLong assumes the field holds digits only. Other text throws
                    // NumberFormatException.
                    listBean.orderCount = Long.parseLong(tv_number.getText().toString());
                    if (mPlanFactoryModel != null) {
                        // A machine with a null resourceCode does not set type, but its null still
                        // replaces listBean.resource.
                        if (mPlanFactoryModel.resourceCode != null && !mPlanFactoryModel.resourceCode.equals(listBean.resource))
                            listBean.type = true;
                        listBean.resource = mPlanFactoryModel.resourceCode;
                    }
                    modifyOrderListener.result(listBean);
                    dialog_.cancel();
                }
            });
            dialog.findViewById(R.id.ll_resource).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty cached list counts as not loaded, so the request is sent again.
                    if (planFactoryModels == null || planFactoryModels.size() == 0) {
                        publicPresenter.planEntry_getResource(factoryCode, workCenterCode);
                    } else {
                        showFactoryDialog(activity, planFactoryModels, "7", new OnPlanFactoryResultListener() {
                            @Override
                            public void result(PlanFactoryModel planFactoryModel) {
                                mPlanFactoryModel = planFactoryModel;
                                tv_resource.setText(MyTextUtils.disposeString(planFactoryModel.resourceCode) + "#机台");
                            }
                        });
                    }
                }
            });

        }
        return dialog;
    }

    /**
     * 修改优先级
     *
     * @param context
     * @param onPriorityListener
     * @return
     */
    public static Dialog priorityDialog(Context context, OnPriorityListener onPriorityListener) {
        // Shows three fixed choices that report "1", "2" or "3" and then cancel the dialog.
        // Nothing is shown without a listener.
        Dialog dialog = null;
        if (context != null && onPriorityListener != null) {
            dialog = HelperManager.getDialogHelper().getCustomDialog(context, "", "", true, R.layout.dialog_priority);
            ((CustomDialog) dialog).setGravity(Gravity.BOTTOM);
            dialog.show();
            ((CustomDialog) dialog).setWidth(1.0f);
            Dialog dialog_ = dialog;
            dialog.findViewById(R.id.tv_one).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPriorityListener.result("1");
                    dialog_.cancel();
                }
            });
            dialog.findViewById(R.id.tv_two).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPriorityListener.result("2");
                    dialog_.cancel();
                }
            });
            dialog.findViewById(R.id.tv_three).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPriorityListener.result("3");
                    dialog_.cancel();
                }
            });
        }
        return dialog;
    }

    /**
     * 角色管理提示弹窗
     *
     * @param context
     * @return
     */
    public static Dialog roleHintDialog(Context context, String s) {
        // Shows s in a message dialog whose only button cancels it.
        Dialog dialog = null;
        if (context == null) {
            dialog = null;
        } else {
            dialog = HelperManager.getDialogHelper().getCustomDialog(context, "", "", true, R.layout.dialog_role_hint);
            dialog.show();
            TextView tv_content = dialog.findViewById(R.id.tv_content);
            tv_content.setText(s);
            Dialog dialog_ = dialog;
            dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_.cancel();
                }
            });

        }
        return dialog;
    }

    /**
     * 角色管理新增权限弹窗
     *
     * @param context
     * @return
     */
    public static Dialog addAuthority(Context context, int type, NewEditRoleModel.AppWorkBenchListBean appWorkBenchListBean, OnAddAuthorityListener onAddAuthorityListener) {
        // type decides which choice rows show: 30 the first, 40 the second, 50 both with a spacer
        // between them, and any other value none. Both rows show the same title and image, and a
        // tap reports 0 for the first row or 1 for the second, then cancels. appWorkBenchListBean
        // must not be null, since its fields are read right away.
        Dialog dialog = null;
        if (context != null && onAddAuthorityListener != null) {
            dialog = HelperManager.getDialogHelper().getCustomDialog(context, "", "", true, R.layout.dialog_role_select);
            dialog.show();
            ImageView iv = dialog.findViewById(R.id.iv);
            ImageView iv2 = dialog.findViewById(R.id.iv2);
            TextView tv = dialog.findViewById(R.id.tv);
            TextView tv2 = dialog.findViewById(R.id.tv2);
            tv.setText(appWorkBenchListBean.title);
            tv2.setText(appWorkBenchListBean.title);
            TextView tv_space = dialog.findViewById(R.id.tv_space);
            LinearLayout ll_one = dialog.findViewById(R.id.ll_one);
            LinearLayout ll_two = dialog.findViewById(R.id.ll_two);
            ll_one.setVisibility(View.GONE);
            ll_two.setVisibility(View.GONE);
            tv_space.setVisibility(View.GONE);
            switch (type) {
                case 30:
                    ll_one.setVisibility(View.VISIBLE);
                    break;
                case 40:
                    ll_two.setVisibility(View.VISIBLE);
                    break;
                case 50:
                    ll_one.setVisibility(View.VISIBLE);
                    ll_two.setVisibility(View.VISIBLE);
                    tv_space.setVisibility(View.VISIBLE);
                    break;
            }
            // The same picUrl goes into both image views, each with its own loading and error
            // placeholders.
            HelperManager.getGlideHelper().loadImage(context, appWorkBenchListBean.picUrl, iv, R.mipmap.icon_image_loading, R.mipmap.icon_image_error, false, 0);

            HelperManager.getGlideHelper().loadImage(context, appWorkBenchListBean.picUrl, iv2, R.mipmap.icon_image_loading, R.mipmap.icon_image_error, false, 0);

            Dialog dialog_ = dialog;
            ll_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAddAuthorityListener.result(0);
                    dialog_.cancel();
                }
            });
            ll_two.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAddAuthorityListener.result(1);
                    dialog_.cancel();
                }
            });
        }
        return dialog;
    }

    /**
     * Prefills the field with s. Save rejects empty text with a toast, otherwise it reports the
     * text and cancels the dialog.
     */
    public static Dialog roleSetDialog(Context context, OnRoleSetListener onRoleSetListener, String s) {
        Dialog dialog = null;
        if (context != null && onRoleSetListener != null) {
            dialog = HelperManager.getDialogHelper().getCustomDialog(context, "", "", true, R.layout.dialog_role_mode);
            dialog.show();
            final EditText editText = dialog.findViewById(R.id.dialog_et);
            editText.setText(s);
            Dialog dialog_ = dialog;


            dialog.findViewById(R.id.dialog_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        HelperManager.getToastHelper().showToastShort(context, "角色组不能为空", null);

                    } else {
                        onRoleSetListener.result(editText.getText().toString());
                        dialog_.cancel();
                    }
                }
            });
        }
        return dialog;
    }

    /**
     * 角色组选择弹窗
     *
     * @param context
     * @param roleGroupModels
     * @param onRoleGroupListener
     * @return
     */
    public static Dialog roleGroupDialog(Context context, List<RoleGroupModel> roleGroupModels, OnRoleGroupListener onRoleGroupListener) {
        // Shows the given role groups in a bottom list at half the screen height. Tapping a row
        // reports that group and closes the dialog.
        Dialog dialog = null;
        if (context != null && onRoleGroupListener != null) {
            dialog = HelperManager.getDialogHelper().getCustomDialog(context, "", "", true, R.layout.dialog_role_group);
            ((CustomDialog) dialog).setGravity(Gravity.BOTTOM);
            dialog.show();
            ((CustomDialog) dialog).setWidth(1.0f);
            ((CustomDialog) dialog).setHeight(0.5f);
            RecyclerView rv_content = dialog.findViewById(R.id.rv_content);
            LinearLayoutManager manager = new LinearLayoutManager(context);
            rv_content.setLayoutManager(manager);
            Dialog dialog_ = dialog;
            EntityRecyclerAdapter adapter = new EntityRecyclerAdapter<MyRoleGroupViewHolder, RoleGroupModel>(null) {
                @NonNull
                @Override
                public MyRoleGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_dialog_role_group, parent, false);
                    MyRoleGroupViewHolder holder = new MyRoleGroupViewHolder(v);
                    return holder;
                }

                @Override
                public void onBindViewHolder(@NonNull MyRoleGroupViewHolder holder, int position) {
                    RoleGroupModel roleGroupModel = this.getItem(position);
                    if (roleGroupModel != null) {
                        holder.tv_name.setText(MyTextUtils.disposeString(roleGroupModel.groupCnname));
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // position is captured at bind time and used to read
                                // roleGroupModels, the same list the adapter shows, so it picks
                                // the tapped group.
                                onRoleGroupListener.result(roleGroupModels.get(position));
                                dialog_.dismiss();
                            }
                        });
                    }
                }
            };
            rv_content.setAdapter(adapter);
            adapter.setData(roleGroupModels);
            adapter.notifyDataSetChanged();
        }
        return dialog;
    }

    /**
     * 结束刷新、加载更多动画
     *
     * @param srl_layout
     * @param isLoadEnd  是否没有更多数据
     * @param isSuccess  是否成功
     */
    public static void stopRefreshAnimation(SmartRefreshLayout srl_layout, boolean isLoadEnd, boolean isSuccess) {
        // Called after both refresh and load-more responses, so it ends whichever animation is
        // running. isLoadEnd marks that no more data exists. Otherwise the no-more-data flag is
        // cleared and load-more finishes with the isSuccess outcome.
        srl_layout.finishRefresh(isSuccess);
        if (isLoadEnd) {
            srl_layout.finishLoadMoreWithNoMoreData();
        } else {
            srl_layout.setNoMoreData(false);
            srl_layout.finishLoadMore(isSuccess);
        }
    }

    /**
     * 角色组选择回调
     */
    public interface OnRoleGroupListener {
        void result(RoleGroupModel roleGroupModel);
    }

    /**
     * 角色组数据绑定
     */
    public static class MyRoleGroupViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;

        public MyRoleGroupViewHolder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
        }
    }

    public interface OnRoleSetListener {
        void result(String s);
    }

    public interface OnAddAuthorityListener {
        void result(int i);
    }

    /**
     * 优先级修改回调
     */
    public interface OnPriorityListener {
        /**
         * Receives "1", "2" or "3" from priorityDialog.
         */
        void result(String type);
    }

    /**
     * 修改订单回调
     */
    public interface OnModifyOrderListener {
        /**
         * Receives the same listBean object passed to modifyOrder, already updated in place.
         */
        void result(PlanOrderModel.GroupingInfoBean.ListBean listBean);
    }

    public static class MyPlanViewHolder2 extends RecyclerView.ViewHolder {
        /**
         * Views of the detailed row used for type "4" in showFactoryDialog.
         */
        private TextView tv_moldDesc, tv_machineCode, tv_tonnage, tv_statue, tv_suitCount, tv_maintenanceTime;

        public MyPlanViewHolder2(View v) {
            super(v);
            tv_moldDesc = v.findViewById(R.id.tv_moldDesc);
            tv_machineCode = v.findViewById(R.id.tv_machineCode);
            tv_tonnage = v.findViewById(R.id.tv_tonnage);
            tv_statue = v.findViewById(R.id.tv_statue);
            tv_suitCount = v.findViewById(R.id.tv_suitCount);
            tv_maintenanceTime = v.findViewById(R.id.tv_maintenanceTime);
        }
    }

    public static class MyPlanViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;

        public MyPlanViewHolder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
        }
    }

    /**
     * 功能描述：工厂等信息选择 回调
     */
    public interface OnPlanFactoryResultListener {
        /**
         * Receives the model behind the tapped row. modifyOrder also reads its resourceCode.
         */
        void result(PlanFactoryModel planFactoryModel);
    }

    /**
     * 功能描述：菜单选择 回调
     */
    public interface OnMenuResultListener {
        void result(MenuItemModel menuItem);
    }

    /**
     * 功能描述：菜单数据绑定
     */
    private static class MyMenuViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public MyMenuViewHolder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
        }
    }

    /**
     * 功能描述：地址填写 回调
     */
    public interface OnAddressResultListener {
        /**
         * Called after the staged values have been checked and copied into configValue.
         */
        void success();//提交成功
    }

    /**
     * 功能描述：地址填写数据绑定
     */
    private static class MyJgViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        EditText et_value;
        /**
         * The watcher added by the last bind. It is kept so the next bind can remove it before
         * binding a different config.
         */
        TextWatcher valueWatcher;

        public MyJgViewHolder(View v) {
            super(v);
            tv_title = v.findViewById(R.id.tv_title);
            et_value = v.findViewById(R.id.et_value);
        }
    }

    /**
     * 功能描述：描述框 回调
     */
    public interface OnDescribeResultListener {
        void result(String describe);//描述
    }

    /**
     * 功能描述：时间选择（整点）回调
     */
    public interface OnHourTimeListener {
        /**
         * The selected wheel item parsed as an int.
         */
        void result(int hour);//小时
    }

    /**
     * 功能描述：日期、时间选择 回调
     */
    public interface OnDateTimeResultListener {
        /**
         * When it comes from showDateTimeDialog, date is the start of the selected day and hour
         * and minutes are 0.
         */
        void result(Date date, int hour, int minutes);//日期、小时、分钟
    }

    /**
     * 功能描述：天时间 回调
     */
    public interface OnDayHourListener {
        /**
         * Gets one of three shapes: a full date string from a quick day button or the date picker,
         * an hour button's text, or a count followed by "小时".
         */
        void result(String dayHour);//几号几点
    }

    /**
     * 功能描述：单选  回调
     */
    public interface OnSingleResultListener {
        /**
         * Always holds exactly one option, the tapped one.
         */
        void result(List<ExceptionLabelDetailsOptionModel> options);//标签选项
    }

    /**
     * 功能描述：单选  数据绑定
     */
    public static class MySingleViewHolder extends RecyclerView.ViewHolder {
        CheckBox cb_sel;

        public MySingleViewHolder(View v) {
            super(v);
            cb_sel = v.findViewById(R.id.cb_sel);
        }
    }

    /**
     * 功能描述：多选  回调
     */
    public interface OnMultResultListener {
        /**
         * Receives the dialog's live selection list, which is never empty when called.
         */
        void result(List<ExceptionLabelDetailsOptionModel> options);//标签选项
    }

    /**
     * 功能描述：多选  数据绑定
     */
    public static class MyMultViewHolder extends RecyclerView.ViewHolder {
        CheckBox cb_sel;

        public MyMultViewHolder(View v) {
            super(v);
            cb_sel = v.findViewById(R.id.cb_sel);
        }
    }

    /**
     * 功能描述：@人员  回调
     */
    public interface OnAtUserResultListener {
        /**
         * Gets the tapped user, or null once the picker has closed for any reason.
         */
        void result(JxUserModel jxUser);//@人员
    }

    /**
     * 功能描述：@人员  数据绑定
     */
    public static class MyAtUserViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;

        public MyAtUserViewHolder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.tv_name);
        }
    }

    /**
     * 功能描述：评论编写 回调
     */
    public interface OnCommentResultListener {
        /**
         * isSend is true from the submit button and false from the close link. jxUsers holds only
         * picked users whose names still appear as @ spans.
         */
        void result(String content, String htmlContent, List<JxUserModel> jxUsers, boolean isSend);//评论内容、html内容、@人员、是否发表
    }
}
