/*
 * Collects a security question and answer, or checks a saved answer before a password reset is
 * allowed. The two static starters set a "check" or "reset" extra, and setupViews adapts the
 * title, tip text and question field to the chosen mode. The question can be typed or picked from
 * a popup list built by getQuestions, and selecting a row fills or clears the question field.
 * submit either compares the typed answer with the stored one and opens SetPasswordActivity in
 * reset mode, or checks both fields, saves them to PreferenceStore and posts PasswordSetEvent.
 */
package com.prisario.gallery.activity;

import res.ArrayIds;
import app.res.LayoutIds;
import app.res.StringIds;
import app.res.ViewIds;
import app.core.AppConfig;
import app.core.PreferenceStore;
import app.core.TextFormats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bus.Subscribe;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.lb.library.AndroidUtil;

import theme.ThemeManager;

import util.DensityUtil;
import util.DrawableUtil;
import app.util.KeyboardUtil;
import util.ScreenUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import event.CancelLockEvent;
import event.EventBus;
import event.LockPrivateEvent;
import event.PasswordSetEvent;

/**
 * 设置问题密保
 */
public class SetSecurityActivity extends BaseActivity implements View.OnClickListener {
    private EditText questionInput, answerInput;
    private ImageView dropdownArrow;
    // 是否是重置密码
    private boolean isReset, isCheck;
    /**
     * Built on the first dropdown tap and reused afterwards, so its rows are fixed at that moment.
     */
    private PopupWindow questionPopup;
    private ArrayAdapter questionAdapter;
    /**
     * -1 means no row has been picked yet.
     */
    private int selectedIndex = -1;

    /**
     * Check mode verifies the stored answer; like startReset it starts without asking for a
     * result.
     */
    public static void startCheck(Context context) {
        Intent intent = new Intent(context, SetSecurityActivity.class);
        intent.putExtra("check", true);
        context.startActivity(intent);
    }

    public static void startReset(Context context) {
        Intent intent = new Intent(context, SetSecurityActivity.class);
        intent.putExtra("reset", true);
        context.startActivity(intent);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        isReset = getIntent().getBooleanExtra("reset", false);
        isCheck = getIntent().getBooleanExtra("check", false);
        setupViews();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_set_security;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        lockIfNeeded();
    }

    @Override
    public void onClick(View v) {
        // One listener serves the cancel, skip, submit and arrow views, and the id picks the
        // action.
        int id = v.getId();
        if (id == ViewIds.tv_security_cancel || id == ViewIds.tv_security_skip) {
            // 点击取消或者跳过，返回
            AndroidUtil.end(this);
        } else if (id == ViewIds.tv_bottom_submit) {
            // 提交
            submit();
        } else if (id == ViewIds.iv_options_arrow) {
            // 打开问题下拉列表
            showQuestionPopup();
        }
    }

    // 显示问题下拉列表
    private void showQuestionPopup() {
        // The keyboard is hidden first so it does not cover the dropdown.
        KeyboardUtil.hideKeyboard(questionInput, this);
        if (questionPopup == null) {
            ListView popupListView = new ListView(this);
            popupListView.setDividerHeight(0);
            questionAdapter = new ArrayAdapter(this, LayoutIds.gallery_spinner, getQuestions());
            popupListView.setAdapter(questionAdapter);
            // Popup width is the screen width minus the arrow's measured width and an 18dp margin
            // on each side; e.g. a 1080px screen at 3x density with a 72px arrow gives 1080 - 72 -
            // 108 = 900px.
            int arrowWidth = dropdownArrow.getMeasuredWidth();
            int inputMargin = DensityUtil.dp2px(this, 18f);
            int popupWidth = ScreenUtil.getScreenWidth(this) - arrowWidth - inputMargin * 2;
            // A focusable popup that outside touches can dismiss; every dismissal runs
            // restoreAlpha.
            questionPopup = new PopupWindow(popupListView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            questionPopup.setBackgroundDrawable(ThemeManager.getInstance().getCurrentTheme().getBackgroundDrawable());
            questionPopup.setTouchable(true);
            questionPopup.setOutsideTouchable(true);
            questionPopup.setOnDismissListener(() -> restoreAlpha());
            popupListView.setOnItemClickListener((parent, view, position, id) -> onQuestionSelected(parent, view, position, id));
        }
        // Dims the whole activity window to 80% while the list is open.
        setWindowAlpha(0.8f);
        questionPopup.showAsDropDown(questionInput);
    }

    private void onQuestionSelected(AdapterView<?> parent, View view, int position, long id) {
        questionPopup.dismiss();
        selectedIndex = position;
        // The last row is the free-text choice: it empties the question box and focuses it for
        // typing, while any other row copies its text into the box and moves focus to the answer.
        if (position != questionAdapter.getCount() - 1) {
            questionInput.setText((CharSequence) questionAdapter.getItem(position));
            questionInput.clearFocus();
            answerInput.requestFocus();
        } else {
            answerInput.clearFocus();
            questionInput.requestFocus();
            questionInput.setText("");
        }
    }

    private void restoreAlpha() {
        setWindowAlpha(1f);
    }

    /**
     * The alpha applies to the entire activity window, not just the content view.
     */
    private void setWindowAlpha(float alpha) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    private void submit() {
        String question = questionInput.getText().toString(), answer = answerInput.getText().toString();
        // Check mode: an answer that is blank once whitespace is removed is refused first, then it
        // must equal the stored answer exactly, case and spaces included; on a match the password
        // reset screen opens.
        if (isCheck) {
            String realAnswer = PreferenceStore.getInstance().getAnswer();
            if (TextUtils.isEmpty(TextFormats.removeWhitespace(answer))) {
                ToastUtil.showToast(this, StringIds.provide_answer);
                return;
            }
            if (!answer.equals(realAnswer)) {
                ToastUtil.showToast(this, StringIds.wrong_answer);
                return;
            } else {
                SetPasswordActivity.startReset(this);
            }
        } else {
            //请提供你的问题
            if (TextUtils.isEmpty(TextFormats.removeWhitespace(question))) {
                ToastUtil.showToast(this, StringIds.provide_question);
                return;
            }
            if (TextUtils.isEmpty(TextFormats.removeWhitespace(answer))) {
                ToastUtil.showToast(this, StringIds.provide_answer);
                return;
            }
            // 保存问题密保与答案
            PreferenceStore.getInstance().setQuestion(question);
            // Both strings are saved as typed; whitespace is only stripped for the emptiness
            // checks, so " Blue " is stored with its spaces.
            PreferenceStore.getInstance().setAnswer(answer);
            AppConfig.needQuestionTip = false;
            EventBus.getInstance().post(PasswordSetEvent.create());
            // Only the first-time setup returns RESULT_OK; reset mode, started without a result,
            // just shows its own toast.
            if (!isReset) {
                setResult(Activity.RESULT_OK);
            }
            ToastUtil.showToast(this, isReset ? StringIds.gallery_forgot_tip5 : StringIds.security_set_success);
        }
        // Reached on every successful path of either mode; each failed check returns early and
        // leaves the screen open.
        KeyboardUtil.hideKeyboard(questionInput, this);
        KeyboardUtil.hideKeyboard(answerInput, this);
        finish();
    }

    // 问题提示列表
    private List getQuestions() {
        // Builds the dropdown from the bundled string array. A saved question that matches none of
        // its entries is inserted just before the last entry, so that entry stays last; e.g. [A,
        // B, C, D] with saved "Pet?" gives [A, B, C, Pet?, D].
        String[] questions = getResources().getStringArray(ArrayIds.security_questions);
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and would
        // reject the insert.
        List list = new ArrayList(Arrays.asList(questions));
        String localQuestion = PreferenceStore.getInstance().getQuestion();
        if (TextUtils.isEmpty(localQuestion)) {
            return list;
        }
        boolean existed = false;
        for (String q : questions) {
            if (q.equals(localQuestion)) {
                existed = true;
                break;
            }
        }
        if (!existed) {
            list.add(questions.length - 1, localQuestion);
        }
        return list;
    }

    private void setupViews() {
        int textResId = StringIds.gallery_set_security_question;
        CustomToolbarLayout toolbarLayout = findViewById(ViewIds.toolbar_layout);
        toolbarLayout.setup(this, StringIds.gallery_set_security_question);
        View questionLabel = findViewById(ViewIds.tv_question_label);
        TextView tipText = findViewById(ViewIds.tv_security_tip);

        questionInput = findViewById(ViewIds.et_question);
        dropdownArrow = findViewById(ViewIds.iv_options_arrow);
        dropdownArrow.setOnClickListener(this);
        View skipView = findViewById(ViewIds.tv_security_skip);
        // 如果是第一次设置密保，显示跳过文本
        if (PreferenceStore.getInstance().isFirstSetSecurity()) {
            // The first-run flag is cleared as soon as skip is shown, so skip appears on one visit
            // only.
            skipView.setVisibility(View.VISIBLE);
            skipView.setOnClickListener(this);
            PreferenceStore.getInstance().setFirstSetSecurity(false);
        }

        answerInput = findViewById(ViewIds.et_answer);
        TextView submitView = findViewById(ViewIds.tv_bottom_submit);
        submitView.setBackground(DrawableUtil.createRoundDrawable(0, 869059788,
                DensityUtil.dp2px(this, 100f)));
        submitView.setOnClickListener(this);

        // Check mode shows the stored question read-only and hides the dropdown arrow and the
        // question label, leaving only the answer to type.
        if (isCheck) {
            toolbarLayout.setTitle(getString(StringIds.gallery_reset_pwd));
            tipText.setText(StringIds.check_tip);
            questionInput.setText(PreferenceStore.getInstance().getQuestion());
            questionInput.setEnabled(false);
            questionInput.setFocusable(false);
            dropdownArrow.setVisibility(View.GONE);
            questionLabel.setVisibility(View.GONE);
        } else {
            // Reset mode only changes the title; the hint and focus on the answer apply to a
            // first-time setup.
            if (isReset) {
                textResId = StringIds.gallery_reset_pwd_security;
            } else {
                // The prompt is the question box's hint, so an unchosen question stays empty;
                // focus goes to the answer
                questionInput.setHint(StringIds.question_default);
                questionInput.clearFocus();
                answerInput.requestFocus();
            }
            toolbarLayout.setTitle(getString(textResId));
            tipText.setText(StringIds.security_tip);
        }
    }

    /** Its @Subscribe handlers (lock, unlock, password events) need the bus. */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }
}
