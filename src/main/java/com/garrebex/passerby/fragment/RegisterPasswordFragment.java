/*
 * Second registration screen: it takes a phone number from its arguments, asks for the password
 * twice, checks the input and submits the registration. show() stores the number under
 * "phoneNumber" and puts this fragment in place of the container on the back stack, and onCreate
 * reads the number back. The click handler checks, in order, that the password is present, has at
 * least six characters, was entered a second time and matches, and that the network is up. Only
 * then does it call HttpApi.register with a RegisterPasswordCallback.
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

public class RegisterPasswordFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "RegisterPasswordFragment";
    /**
     * Static, so the number is shared by all instances and outlives any one fragment; onCreate
     * leaves the previous value in place when there are no arguments.
     */
    private static String phoneNumber = null;
    private View rootView;
    private Button registerButton;
    private EditText passwordEdit;
    private EditText repasswordEdit;

    public static void show(FragmentActivity activity, String phoneNumber) {
        RegisterPasswordFragment fragment = new RegisterPasswordFragment();
        Bundle bundle = new Bundle();
        // This key must match the one read back in onCreate.
        bundle.putString("phoneNumber", phoneNumber);
        fragment.setArguments(bundle);
        // addToBackStack lets the back key bring back the screen that was replaced.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            phoneNumber = bundle.getString("phoneNumber");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        rootView = inflater.inflate(R.layout.activity_resgister_activity2, null);
        initViews();
        setListeners();
        return rootView;
    }

    private void setListeners() {
        registerButton.setOnClickListener(RegisterPasswordFragment.this);
    }

    private void initViews() {
        registerButton = (Button) rootView.findViewById(R.id.button_register2);
        passwordEdit = (EditText) rootView.findViewById(R.id.input_login_password);
        repasswordEdit = (EditText) rootView.findViewById(R.id.input_login_repasssword_again);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_register2:
                String password = passwordEdit.getText().toString();
                String repassword = repasswordEdit.getText().toString();

                if (TextUtils.isEmpty(password)) {
                    ToastUtils.show("请输入密码!");
                    passwordEdit.requestFocus();
                    break;
                }
                // Length is counted in chars: "12345" is rejected and "123456" passes.
                if (password.length() < 6) {
                    ToastUtils.show("密码不能小于六位");
                    passwordEdit.requestFocus();
                    break;
                }
                if (TextUtils.isEmpty(repassword)) {
                    ToastUtils.show("请再次输入密码!");
                    repasswordEdit.requestFocus();
                    break;
                }
                // Unlike the other checks, a mismatch does not move focus.
                if (!password.equals(repassword)) {
                    ToastUtils.show("两次输入的密码不一致!");
                    break;
                }
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    submitRegistration(phoneNumber, password, repassword);
                } else {
                    ToastUtils.show("请检查网络连接！");
                }
        }
    }

    private void submitRegistration(String userId, String password, String repassword) {
        // Both password fields are sent along with the number, and the callback gets this
        // fragment.
        HttpApi.register(userId, password, repassword, new RegisterPasswordCallback(this));
    }
}
