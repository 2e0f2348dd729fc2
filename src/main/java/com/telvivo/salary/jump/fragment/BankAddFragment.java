/*
 * Collects the cardholder name and card number for adding a bank card, either typed in or filled
 * from a photographed card that is run through OCR. Tapping the camera label opens a camera
 * activity that writes to a new cache file. When it returns OK, the photo is recognised, and a
 * usable result uploads the photo through the appointer and fills the number, bank name and type
 * into the shared BankBean. The appointer's replies land in respUploadFile and respBankCard, which
 * add the file id and an existing card's id to that same bean. The next button validates the bean
 * and hands it to the bank-choice page, and an EventBus "close" event finishes the host activity.
 */
package com.telvivo.salary.jump.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.LogUtil;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.salary.jump.AppPageDispatch;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.event.EventBankAddFragment;
import com.telvivo.salary.jump.fragment.appointer.BankAddAppointer;
import com.telvivo.salary.jump.model.BankBean;
import com.telvivo.salary.jump.model.BankCardVO;
import com.telvivo.salary.jump.model.UploadFileBean;
import com.telvivo.salary.jump.utils.AccountUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BankAddFragment extends BaseFragment {

    /**
     * Matched in onActivityResult to tell the camera's return apart from other results.
     */
    private static final int REQUEST_CODE_BANKCARD = 111;

    /**
     * The appointer is built with this fragment and reports back through the resp methods below.
     */
    private BankAddAppointer appointer = new BankAddAppointer(this);

    private EditText et_card_name;
    private EditText et_card_no;
    private TextView tv_camera;

    /**
     * Set on every camera tap just before launch and read again in onActivityResult, so only the
     * latest photo is recognised.
     */
    private String mFilePath;
    /**
     * Gathers values from the form, OCR, upload and existing-card replies; this one object is what
     * the next page receives.
     */
    private BankBean mBankBean = new BankBean();

    public static BankAddFragment newInstance() {
        return new BankAddFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the close event can reach this fragment while
        // it exists.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_add, container, false);
        return super.onCreateView(inflater, view, savedInstanceState);
    }

    @Override
    protected void initView(View root) {
        et_card_name = Views.find(root, R.id.et_card_name);
        et_card_no = Views.find(root, R.id.et_card_no);
        tv_camera = Views.find(root, R.id.tv_camera);

        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拍摄银行卡
                mFilePath = getSaveFile(getActivity().getApplication()).getAbsolutePath();

                Intent intent = new Intent(getContext(), CameraActivity.class);
                // The extras name the output file, which recBankCard later reads back from
                // mFilePath.
                intent.putExtra("outputFilePath", mFilePath);
                intent.putExtra("contentType", "bankCard");
                startActivityForResult(intent, REQUEST_CODE_BANKCARD);
            }
        });

        Views.find(root, R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBankBean.user_name = et_card_name.getText().toString();
                mBankBean.bank_card_number = et_card_no.getText().toString();
                if (TextUtils.isEmpty(mBankBean.user_name)) {
                    showToast("请输入持卡人姓名");
                    return;
                }
                // Checked after the empty check so an empty field gets its own message; the name
                // must equal the logged-in user's name, ignoring case.
                if (!mBankBean.user_name.equalsIgnoreCase(AccountUtil.getInstance().getUserInfo().name)) {
                    showToast("持卡人必须为本人");
                    return;
                }
                if (TextUtils.isEmpty(mBankBean.bank_card_number)) {
                    showToast("请输入储蓄卡卡号");
                    return;
                }

                // Only a bean that passes all three checks reaches the choice page.
                AppPageDispatch.beginBankChoiceActivity(getContext(), mBankBean);
            }
        });
    }

    @Override
    public void loadData() {
        // Prefilling the account name lets the ownership check pass unless the user edits it; the
        // existing-card request reply goes to respBankCard.
        et_card_name.setText(AccountUtil.getInstance().getUserInfo().name);
        appointer.user_getBankCard();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 识别成功回调，银行卡识别
        if (requestCode == REQUEST_CODE_BANKCARD && resultCode == Activity.RESULT_OK) {
            recBankCard(getContext(), mFilePath);
        }
    }

    /**
     * 弹出提示
     *
     * @param result 银行卡识别结果实体类
     */
    private void alertText(final BankCardResult result, final String filePath) {

        // The OCR listener's thread is not assumed to be the UI thread, so toasts and field
        // updates are posted to it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An unrecognised card or a credit card stops here, before any upload or field
                // change.
                if(result.getBankCardType() == BankCardResult.BankCardType.Unknown){
                    showToast("银行卡识别失败！");
                    return;
                }
                if(result.getBankCardType() == BankCardResult.BankCardType.Credit) {
                    showToast("不可添加信用卡！");
                    return;
                }
                appointer.uploadFile(filePath);
                // Spaces are stripped, so "6222 0000 1111" becomes "622200001111".
                et_card_no.setText(result.getBankCardNumber().replaceAll(" ", ""));
                mBankBean.bank_name = result.getBankName();
                // The enum's ordinal is stored as the bean's numeric card type.
                mBankBean.bank_card_type = result.getBankCardType().ordinal();
            }
        });
    }


    /**
     * Runs bank-card OCR on the saved photo; success logs the fields and passes them to alertText,
     * failure shows the error message as a toast.
     */
    public void recBankCard(final Context context, final String filePath) {
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance(context).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                LogUtil.LogD(String.format("卡号：%s\n类型：%s\n发卡行：%s",
                        result.getBankCardNumber(), result.getBankCardType().name(), result.getBankName()));
                alertText(result, filePath);
            }

            @Override
            public void onError(OCRError error) {
                showToast(error.getMessage());
            }
        });

    }


    public File getSaveFile(Context context) {
        return new File(context.getExternalCacheDir(), System.currentTimeMillis() + "pic.jpg");
    }

    @Override
    public void onDestroy() {
        // 释放内存资源
        CameraNativeHelper.release();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // RESP ==============

    public void respUploadFile(UploadFileBean rsp) {
        if (rsp == null) {
            return;
        }
        // Only the first returned id is kept; a null or empty list leaves cardPic as it was.
        if (rsp.fileIdList != null && rsp.fileIdList.size() != 0) {
            String fileId = rsp.fileIdList.get(0);
            mBankBean.cardPic = fileId;
        }
    }

    public void respBankCard(BankCardVO vo) {
        // A null reply means no card exists yet, so the page stays in add mode.
        if(vo == null) return;
        // An existing card switches the title to edit mode, and its id and bank name are carried
        // in the bean.
        getBaseActivity().setToolBarTitle("编辑银行卡");
        mBankBean.bankId = vo.id;
        mBankBean.bank_name = vo.bank;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventBankAddFragment event) {
        // Only the "close" type is handled; any other type is ignored.
        if (event.getType().equals("close")) {
            getActivity().finish();
        }
    }
}
