/*
 * Captures both sides of an ID card, reads them with Baidu OCR, uploads the photos and passes the
 * filled IdCardBean on to the bank-card step. Tapping a card image opens the OCR camera, which
 * writes to a new cache file whose path is held in mFilePath. onActivityResult clears that side's
 * picture id and starts recognition, and alertText checks the result on the UI thread, fills
 * mIdCardBean, uploads the photo and shows it. The next button requires both picture ids and the
 * ID number, saves the bean and opens the next page. loadData restores a saved bean.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.telvivo.base.lib.base.BaseFragment;
import com.telvivo.base.lib.utils.Views;
import com.telvivo.salary.jump.AppPageDispatch;
import com.telvivo.salary.jump.R;
import com.telvivo.salary.jump.event.EventSafetyAuthFragment;
import com.telvivo.salary.jump.fragment.appointer.SafetyAuthAppointer;
import com.telvivo.salary.jump.model.IdCardBean;
import com.telvivo.salary.jump.model.UploadFileBean;
import com.telvivo.salary.jump.utils.ImageDisplayUtil;
import com.telvivo.salary.jump.utils.SavedInstanceUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SafetyAuthFragment extends BaseFragment {
    private SafetyAuthAppointer appointer = new SafetyAuthAppointer(this);
    private ImageView img_card_front, img_card_back;
    private TextView tv_name, tv_cardno;
    /**
     * sfz_zheng_pic and sfz_fan_pic are cleared by a new photo of their side. Only after OCR has
     * read it and it is uploaded does respUploadFile set the server file id.
     */
    private IdCardBean mIdCardBean = new IdCardBean();

    /**
     * Both sides use this one request code; the side comes back in the result's contentType extra.
     */
    private static final int REQUEST_CODE_CAMERA = 102;
    /**
     * The side of the latest capture. Each OCR result is handled as the side it was requested for.
     */
    private boolean isFront;
    /**
     * Path of the latest capture. Each tap replaces it, and onActivityResult reads this field
     * instead of a path from the result intent.
     */
    private String mFilePath;

    public static SafetyAuthFragment newInstance() {
        return new SafetyAuthFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Kept across a recreation while the camera is open, for the photo it writes.
        if (savedInstanceState != null) {
            mFilePath = savedInstanceState.getString("mFilePath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mFilePath", mFilePath);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_safety_auth, container, false), savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        img_card_front = Views.find(rootView, R.id.img_card_front);
        img_card_back = Views.find(rootView, R.id.img_card_back);
        tv_name = Views.find(rootView, R.id.tv_name);
        tv_cardno = Views.find(rootView, R.id.tv_cardno);
        img_card_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap takes a new path, so the other side's photo file is not overwritten.
                mFilePath = getSaveFile(getActivity().getApplication()).getAbsolutePath();
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra("outputFilePath",
                        mFilePath);
                // The camera returns this contentType in its result, and onActivityResult uses it
                // to decide the side.
                intent.putExtra("contentType",
                        "IDCardFront");
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
        });
        img_card_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilePath = getSaveFile(getActivity().getApplication()).getAbsolutePath();
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra("outputFilePath",
                        mFilePath);
                intent.putExtra("contentType",
                        "IDCardBack");
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
        });
        Views.find(rootView, R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked in this order: the front id, the back id, then the ID number. Only a
                // successful front OCR sets the ID number.
                if (TextUtils.isEmpty(mIdCardBean.sfz_zheng_pic)) {
                    showToast("请上传身份证正面");
                    return;
                }
                if (TextUtils.isEmpty(mIdCardBean.sfz_fan_pic)) {
                    showToast("请上传身份证反面");
                    return;
                }
                if (TextUtils.isEmpty(mIdCardBean.idCode)) {
                    showToast("未识别身份证信息，请重新上传身份证正面！");
                    return;
                }

                // Stored so that loadData can restore the card on a later visit.
                SavedInstanceUtils.saveIdCardBean(getBaseActivity(), mIdCardBean);
                AppPageDispatch.beginBankAddCebActivity(getBaseActivity(), mIdCardBean);
            }
        });
    }

    @Override
    public void loadData() {
        IdCardBean cardBean = SavedInstanceUtils.getIdCardBean(getBaseActivity());
        // The bank fields are blanked so the bank step starts empty, while the card data and
        // picture ids are kept. The images are shown from the saved picture ids.
        if (cardBean != null) {
            //重置银行部分数据
            cardBean.reservePhone="";
            cardBean.accountNumber="";
            cardBean.electricAccount="";
            cardBean.verificationCode="";

            mIdCardBean = cardBean;
            ImageDisplayUtil.displayImage(mIdCardBean.sfz_zheng_pic, img_card_front);
            ImageDisplayUtil.displayImage(mIdCardBean.sfz_fan_pic, img_card_back);
            tv_name.setText(mIdCardBean.name);
            tv_cardno.setText(mIdCardBean.idCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA) {
            // A cancelled capture or missing data changes nothing, so the side keeps its earlier
            // picture id.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String contentType = data.getStringExtra("contentType");
                String filePath = mFilePath;
                // An empty or unknown contentType also starts no OCR and clears nothing.
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront".equals(contentType)) {
                        isFront = true;
                        recIDCard("front", filePath);

                        // Cleared after recIDCard returns. The OCR listener runs later and
                        // uploads the photo, whose file id then fills this field.
                        mIdCardBean.sfz_zheng_pic = null;
                    } else if ("IDCardBack".equals(contentType)) {

                        isFront = false;
                        recIDCard("back", filePath);
                        mIdCardBean.sfz_fan_pic = null;
                    }
                }
            }
        }
    }

    private void recIDCard(final String idCardSide, final String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);

        // A null result is ignored, and an error shows its message. In both cases the side's
        // picture id stays cleared, so the next button blocks until a valid capture arrives.
        OCR.getInstance(getContext()).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    alertText( result, "front".equals(idCardSide), filePath);
                }
            }

            @Override
            public void onError(OCRError error) {
                showToast(error.getMessage());
            }
        });
    }


    private void alertText(final IDCardResult result, final boolean isFront, final String filePath) {
        // Runs on the UI thread, where the text and image views can be updated.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                String status = result.getImageStatus();
                // A missing status becomes an empty string so the comparison cannot fail on null.
                // Only "non_idcard" is rejected here.
                if (status == null) {
                    status = "";
                }
                if (status.equalsIgnoreCase("non_idcard")) {
                    showToast("上传的身份证照片无效!请重新上传");
                    return;
                }
                if (!isFront) {
                    // The back counts as valid only if it has an expiry date. Its yyyyMMdd text
                    // becomes validDate through formatDate.
                    if (result.getExpiryDate() == null || TextUtils.isEmpty(result.getExpiryDate().getWords())) {
                        showToast("照片无效,请上传的身份证反面照");
                        return;
                    }
                    mIdCardBean.validDate = formatDate(result.getExpiryDate().getWords());
                    // A rejected photo returns before this upload, so its side gets no picture id.
                    appointer.uploadFile(isFront, filePath);

                    ImageDisplayUtil.displayImageAbsolute(filePath, img_card_back);
                } else {
                    // The front must yield an ID number. Name, gender, address and birthday may
                    // be missing.
                    if (result.getIdNumber() == null || TextUtils.isEmpty(result.getIdNumber().getWords())) {
                        showToast("照片无效,请上传的身份证正面照");
                        return;
                    }
                    // A missing name, gender or address becomes null through words. The ID number
                    // is both stored and shown.
                    tv_name.setText(words(result.getName()));
                    tv_cardno.setText(result.getIdNumber().getWords());
                    mIdCardBean.name = words(result.getName());
                    mIdCardBean.gender = words(result.getGender());
                    mIdCardBean.idCode = result.getIdNumber().getWords();
                    mIdCardBean.address = words(result.getAddress());
                    String dateStr = words(result.getBirthday());
                    // A missing or short birthday becomes an empty string.
                    mIdCardBean.birthdate = formatDate(dateStr);
                    appointer.uploadFile(isFront, filePath);
                    ImageDisplayUtil.displayImageAbsolute(filePath, img_card_front);
                }


            }
        });
    }

    /**
     * The words of a field, null when OCR did not find it on the card.
     */
    private static String words(Word word) {
        return word == null ? null : word.getWords();
    }

    /**
     * Reformats the first 8 characters as yyyy-MM-dd; for example, "12345678" gives "1234-56-78".
     * Characters after the eighth are dropped, and null, empty or shorter text gives "".
     */
    public String formatDate(String str) {
        if (!TextUtils.isEmpty(str) && str.length() >= 8) {
            StringBuilder builder = new StringBuilder();
            builder.append(str.substring(0, 4));
            builder.append("-");
            builder.append(str.substring(4, 6));
            builder.append("-");
            builder.append(str.substring(6, 8));
            return builder.toString();
        }
        return "";
    }

    public File getSaveFile(Context context) {
        // The file is named with the current time in milliseconds, so each capture gets its own
        // file in the external cache.
        return new File(context.getExternalCacheDir(), System.currentTimeMillis() + "pic.jpg");
    }

    @Override
    public void onDestroy() {
        // Releases the CameraNativeHelper state when the fragment is destroyed. The EventBus
        // registration made in onCreate ends here.
        CameraNativeHelper.release();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shows a submitted-for-review toast and closes the host activity.
     */
    public void respSubmitIdCardInfo() {
        showToast("身份证已提交审核");
        getActivity().finish();
    }

    /**
     * Only the first returned file id is used. A null or empty result leaves the side without a
     * picture.
     */
    public void respUploadFile(boolean isFront, UploadFileBean bean) {
        // The side is taken from the parameter, not from the isFront field.
        if (bean == null) {
            return;
        }
        if (bean.fileIdList == null || bean.fileIdList.size() == 0) {
            return;
        }

        if (isFront) {
            mIdCardBean.sfz_zheng_pic = bean.fileIdList.get(0);
        } else {
            mIdCardBean.sfz_fan_pic = bean.fileIdList.get(0);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusListener(EventSafetyAuthFragment event) {
        // Delivered on the main thread. Any type other than "close" is ignored.
        if (event.getType().equals("close")) {
            getActivity().finish();
        }
    }
}
