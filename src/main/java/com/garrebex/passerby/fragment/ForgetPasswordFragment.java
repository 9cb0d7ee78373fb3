/*
 * Final step of password recovery: takes the phone number passed in the arguments, collects a new
 * password twice, validates it and asks HttpApi to reset it. The reset callback receives the
 * number and the password, and loginWithNewPassword, reachable from other classes in this package,
 * logs in with them. The number lives in a static field, so it is shared by every instance of this
 * fragment.
 */
package com.garrebex.passerby.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.garrebex.passerby.BaseFragment;
import com.garrebex.passerby.R;
import com.garrebex.passerby.http.HttpApi;
import com.garrebex.passerby.util.NetworkUtil;
import com.garrebex.passerby.util.ToastUtils;

public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG = "ForgetPasswordFragment";
    
    private View rootView;
    private Button submitButton;
    private EditText passwordInput;
    private EditText repasswordInput;
    /**
     * Static, so an instance created without arguments keeps the number from an earlier one;
     * onCreate overwrites it only when arguments exist.
     */
    private static String phoneNumber;
    
    public static void show(FragmentActivity activity, String phoneNumber) {
        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        Bundle bundle = new Bundle();
        // This key must match the one read back in onCreate.
        bundle.putString("phoneNumber", phoneNumber);
        fragment.setArguments(bundle);
        // Replaces the container content and joins the back stack, so Back leaves this step.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString yields null when the key is absent, and that value is then passed on to
            // resetPassword as is.
            phoneNumber = bundle.getString("phoneNumber");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_forget_password, null);
        findViews();
        setListeners();
        return rootView;
    }
    private void setListeners() {
        submitButton.setOnClickListener(this);
    }
    private void findViews() {
        submitButton = (Button) rootView.findViewById(R.id.button_register2);
        passwordInput = (EditText) rootView.findViewById(R.id.input_login_password);
        repasswordInput = (EditText) rootView.findViewById(R.id.input_login_repasssword_again);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_register2:
            // Neither password is trimmed, so spaces count toward the six-character minimum and
            // toward the equality check.
            String password = passwordInput.getText().toString();
            String repassword = repasswordInput.getText().toString();
            // Order matters: empty, too short, empty repeat, then mismatch; only a matching pair
            // reaches the network check. Example: "abc12" has five characters and stops at the
            // length toast before the repeat is looked at.
            if (TextUtils.isEmpty(password)) {
                ToastUtils.show("请输入密码!");
                passwordInput.requestFocus();
            } else if (password.length() < 6) {
                ToastUtils.show("密码不能小于六位");
                passwordInput.requestFocus();
            } else if(TextUtils.isEmpty(repassword)){
                ToastUtils.show("请再次输入密码!");
                repasswordInput.requestFocus();
            } else if(password.equals(repassword)){
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    // Both copies go to the server even though they are equal at this point.
                    submitNewPassword(phoneNumber,password,repassword);
                } else {
                    ToastUtils.show("请检查网络连接！");
                }
            } else {
                ToastUtils.show("两次输入的密码不一致!");
            }
            break;
        default:
            break;
        }
    }
    
    void loginWithNewPassword(String phoneNumber, String password) {
        // Package-private; logs in with the number and new password, handing the number to
        // ForgetPasswordLoginCallback.
        HttpApi.login(phoneNumber, password, new ForgetPasswordLoginCallback(this, phoneNumber));
    }
    
    /**提交修改后的新密码**/
    private void submitNewPassword(String phoneNumber,final String password,
            String repassword){
        // ForgetPasswordResetCallback gets this fragment plus the number and the new password.
        HttpApi.resetPassword(phoneNumber,password,repassword,
                new ForgetPasswordResetCallback(this,phoneNumber,password));
    }

}
