/*
 * Feedback screen: it lists earlier feedback entries that have a reply, read newest first from the
 * local FeedBackBean table, and sends a new message with a phone number or email through
 * OkHttpUtils. initUI sets up hint-hiding focus listeners and a 500-character cap on the message
 * box. initData fills the list and clears AppConfig's feedback flag. The title bar's right text
 * validates the input in postFeedback and sends it, and mOptionHandler closes the progress dialog
 * and reports the result.
 */
package com.galdaro.xband.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.galdaro.xband.R;
import com.galdaro.xband.cache.FeedBackBean;
import com.galdaro.xband.common.AppConfig;
import com.galdaro.xband.http.OkHttpUtils;
import com.galdaro.xband.ui.activity.base.HomeBaseActivity;
import com.galdaro.xband.ui.view.TitleBar;
import com.galdaro.xband.utils.NetworkUtil;
import com.galdaro.xband.utils.StringUtils;
import com.galdaro.xband.utils.baseAdapter.CommonAdapter;
import com.galdaro.xband.utils.baseAdapter.ViewHolder;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OptionActivity extends HomeBaseActivity {
    
	private EditText mOption;
	private EditText mOptionContact;
	private ListView mListView;
	private List<FeedBackBean> books = null;

    /**
     * Caps the editor at 500 characters. When a change makes the text longer, it shows a toast,
     * keeps the first 500 characters and restores the cursor, clamped to the new end. Example:
     * pasting 30 characters into 490 leaves the cursor at 520, so the result is 500 characters
     * with the cursor at 500.
     */
    private static class MyTextWatcher implements TextWatcher {
        private final EditText mEditor;
        private final Context mContext;

        public MyTextWatcher(EditText editor,Context context) {
            mEditor = editor;
            mContext = context;
        }

        @Override
        public void beforeTextChanged(CharSequence s,int start,int count,int after) {
        }

        @Override
        public void onTextChanged(CharSequence s,int start,int before,int count) {
            Editable editable = mEditor.getText();
            int len = editable.length();
            if(len > 500) {
                Toast.makeText(mContext,R.string.input_max_length_toast,Toast.LENGTH_SHORT).show();
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串
                String newStr = str.substring(0,500);
                // setText calls onTextChanged again, but with exactly 500 characters the check
                // fails, so it does not loop.
                mEditor.setText(newStr);
                // Re-read after setText so the selection is set on the editor's current text.
                editable = mEditor.getText();

                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if(selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(editable,selEndIndex);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    public void initUI() {
        mPageName = this.getClass().getSimpleName();
        setContentView(R.layout.activity_option);
        mOptionContact = (EditText) findViewById(R.id.feed_phone);
        mOption = (EditText) findViewById(R.id.feed_content);
        mListView = (ListView) findViewById(R.id.feed_back_list);
        // On focus the hint is moved into the view's tag and cleared; on losing focus it is
        // restored from the tag, which holds the hint only after a first focus gain.
        mOptionContact.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText textView = (EditText) v;
                if (!hasFocus) {
                    textView.setHint(textView.getTag().toString());
                } else {
                    textView.setTag(textView.getHint().toString());
                    textView.setHint("");
                }
            }
        });
        // Same hint handling for the message box.
        mOption.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText textView = (EditText) v;
                if (!hasFocus) {
                    textView.setHint(textView.getTag().toString());
                } else {
                    textView.setTag(textView.getHint().toString());
                    textView.setHint("");
                }
            }
        });
        mOption.addTextChangedListener(new MyTextWatcher(mOption,this));
    }


    @Override
    public void initData() {
    	// Raw SQL on the Feed_Back_Bean table, with the newest time first.
    	books = FeedBackBean.findWithQuery(FeedBackBean.class,"select * from Feed_Back_Bean ORDER BY time DESC");
    	// Entries with an empty note are gathered and removed after the loop, since removing
    	// inside a for-each would throw ConcurrentModificationException.
    	List<FeedBackBean> emptyList = new ArrayList<>();
    	for (FeedBackBean bean : books){
    		if (TextUtils.isEmpty(bean.note)){
    			emptyList.add(bean);
    		}
    	}
    	books.removeAll(emptyList);
    	// When no answered entry is left, one placeholder built from the current time and two
    	// string resources is shown instead.
    	if (books.size()==0){
			FeedBackBean defaultBean = new FeedBackBean(System.currentTimeMillis(),"",getResources().getString(R.string.personal_center_068),getResources().getString(R.string.personal_center_069));
    		books.add(defaultBean);
    	}
		mListView.setAdapter(new FeedBackAdapter(this,books,R.layout.item_feed_back));
        AppConfig.setHasFeedback(false);
    }
    
    class FeedBackAdapter extends CommonAdapter<FeedBackBean>{
    	public FeedBackAdapter(Context context,List<FeedBackBean> datas,int layoutId) {
			super(context,datas,layoutId);
		}
    	@Override
    	public void convert(ViewHolder helper,FeedBackBean item) {
    		 SimpleDateFormat sdf= new SimpleDateFormat("yyyy/MM/dd HH:mm");
    		 String timeStr=sdf.format(new Date(item.time));
    		 String contentText = item.content;
    		 String replyText = item.note;
    		 helper.setText(R.id.time,timeStr);
    		 helper.setText(R.id.qustion,getString(R.string.personal_center_064) + contentText.trim());
    		 helper.setText(R.id.answer,getString(R.string.personal_center_065) + replyText.trim());
    	}
	}

    @Override
    public void initListener(){
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(new TitleBar.SimpleTitleBarClickListener() {
            @Override
            public void onLeftImageClick(){
                finish();
            }

            @Override
            public void onRightTextClick(){
                //send feedback
                if(NetworkUtil.isNetworkConnected(OptionActivity.this)){
                    postFeedback(mOption.getText().toString(),mOptionContact.getText().toString());
                }else{
                    showToast(R.string.personal_center_081);
                }
            }
        });
    }

    /**
     * Checks run in order: contact non-empty, content non-empty, contact is a mobile number or
     * email, content at least 10 characters. The first failing check shows its toast and nothing
     * is sent; e.g. a valid contact with content "too short" (9 characters) shows
     * personal_center_021.
     */
    public void postFeedback(String content,String contact){
        if(!"".equals(contact)){
            if(!"".equals(content)){
                if(StringUtils.isMobileNum(contact) || StringUtils.isEmail(contact)){
                    if(content.length() >= 10){
                        showMyDialog();
                        OkHttpUtils.sendFeedback(content,contact,mOptionHandler);
                    }else{
                        showToast(R.string.personal_center_021);
                    }
                }else{
                    showToast(R.string.personal_center_022);
                }
            }else{
                showToast(R.string.personal_center_023);
            }
        }else{
            showToast(R.string.personal_center_024);
        }
    }

    com.squareup.okhttp.Callback mOptionHandler = new com.squareup.okhttp.Callback() {

        @Override
        public void onFailure(Request request,IOException e) {
            OptionActivity.this.showToast(R.string.personal_center_081);
            dismissMyDialog();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            dismissMyDialog();

            int resultCode = response.code();
            // The body is read once before branching, so both the success and error paths use the
            // same string.
            String confStr = response.body().string();

            // Only exactly 200 counts as success; any other code goes to the JSON error branch.
            if(resultCode == 200){
                KLog.json(confStr + "");

                // Views are changed and the screen is finished on the UI thread through
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        OptionActivity.this.showToast(R.string.personal_center_025);
                        mOption.setText("");
                        mOptionContact.setText("");
                        OptionActivity.this.finish();
                    }
                });


            }else{
                try{
                    // The error body is parsed as JSON and its message field is shown; a body that
                    // is not JSON is only printed, with no toast.
                    JSONObject jsonbj = new JSONObject(confStr);
                    OptionActivity.this.showToast(jsonbj.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void processClick(View view) {

    }
}
