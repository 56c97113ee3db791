package com.galdaro.xband.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galdaro.xband.MyApplication;
import com.galdaro.xband.R;

/**
 * Every constant's fields are filled in when the enum class loads, so MyApplication must already
 * have an instance by then, or the constructor fails.
 */
public enum EcgAnalysisResult {

    FAILED(MyApplication.getInstance(), "real_ecg_043"),// X

    SINUS(MyApplication.getInstance(), "real_ecg_013"),// N

    VPB(MyApplication.getInstance(), "real_ecg_015"),// V

    SPB(MyApplication.getInstance(), "real_ecg_017"),// S

    VT(MyApplication.getInstance(), "real_ecg_019"),// Z

    VCR(MyApplication.getInstance(), "real_ecg_033"),// VB

    VTR(MyApplication.getInstance(), "real_ecg_035"),// VT

    SCR(MyApplication.getInstance(), "real_ecg_037"),// SB

    STR(MyApplication.getInstance(), "real_ecg_039"),// ST

    H(MyApplication.getInstance(), "real_ecg_031"),// H

    MIS(MyApplication.getInstance(), "real_ecg_027"),// MIS

    MIN(MyApplication.getInstance(), "real_ecg_029"),// MIN

    BLOCK(MyApplication.getInstance(), "real_ecg_025"),// B

    BRADYCARDIA(MyApplication.getInstance(), "real_ecg_021"),// C

    TACHYCARDIA(MyApplication.getInstance(), "real_ecg_023");// A

    public static final String TAG = "Jxr35";

    /**
     * These strings look like beat-pattern codes for pairs and runs; they are not referenced
     * elsewhere in this enum.
     */
    public static final String BASE_VCR = "VN";
    public static final String BASE_REAL_VTR = "NVV";
    public static final String BASE_FAKE_VTR = "NNV";
    public static final String BASE_STR = "NNS";
    public static final String BASE_SCR = "SN";

    private Context mContext;
    /*名称*/
    private String name;
    /*波形标记*/
    private EcgWaveMarker marker = EcgWaveMarker.X;
    /*类型*/
    private int type;
    /*详细描述*/
    private String details;
    private String mResourceId;

    /**
     * Keeps the context and resource name so reset() can later reload the localized texts.
     */
    EcgAnalysisResult(Context context, String resId) {
        this.mContext = context;
        this.mResourceId = resId;
        initialize(context, resId);
    }

    /**
     * Returns the first constant whose type matches, or null.
     */
    public static EcgAnalysisResult findECGAnalysisResult(int type) {
        EcgAnalysisResult ret = null;
        EcgAnalysisResult[] results = EcgAnalysisResult.values();
        for (EcgAnalysisResult result : results) {
            if (result.getType() == type) {
                ret = result;
                break;
            }
        }
        return ret;
    }

    /**
     * Throws NullPointerException when marker is null; returns null when no constant has that
     * marker.
     */
    public static EcgAnalysisResult findECGAnalysisResult(EcgWaveMarker marker) {
        EcgAnalysisResult ret = null;
        EcgAnalysisResult[] results = EcgAnalysisResult.values();
        for (EcgAnalysisResult result : results) {
            if (marker.equals(result.getMarker())) {
                ret = result;
                break;
            }
        }
        return ret;
    }


    public static String getNameWithMarker(EcgAnalysisResult analysisResult) {
        return analysisResult.getName() + " " + analysisResult.getMarker();
    }

    /**
     * 取"名称 标记"中空格后的标记部分
     */
    public static String getMarker(String nameWithMarker) {
        // Only the token right after the first space is returned, so a name that itself contains a
        // space yields part of the name instead of the marker.
        return !TextUtils.isEmpty(nameWithMarker) && nameWithMarker.contains(" ") ? nameWithMarker.split(" ")[1] : "";
    }

    /**
     * 取"名称 标记"中空格前的名称部分
     */
    public static String getName(String nameWithMarker) {
        // For the same reason, a name containing a space is cut off at its first space.
        return !TextUtils.isEmpty(nameWithMarker) && nameWithMarker.contains(" ") ? nameWithMarker.split(" ")[0] : "";
    }

    private void initialize(Context context, String resId) {
        String nameResId = resId;
        // Resources are looked up by name at run time, so renaming a string resource silently
        // breaks this match.
        int nameId = context.getResources().getIdentifier(nameResId, "string", context.getPackageName());
        int detailId = context.getResources().getIdentifier(nameResId + "_detail", "string", context.getPackageName());

        Log.i(TAG, "initialize.. nameResId: " + nameResId + ", nameId: " + nameId + ", detailId: " + detailId);

        // If the name lookup returned 0, getString throws Resources.NotFoundException and stops
        // this enum from loading.
        String thName = context.getString(nameId);
        String thDetail = "";
        // A missing detail resource is allowed and leaves details as an empty string.
        if (detailId != 0) {
            thDetail = context.getString(detailId);
        }
        name = thName;
        details = thDetail;

        Log.i(TAG, "initialize.. name: " + name + ", details: " + details);

        // A constant whose name id matches no branch keeps type -1 and the default marker X.
        type = -1;
        if (nameId == R.string.real_ecg_043) {
            //X(未识别)的类型为0
            marker = EcgWaveMarker.X;
            type = 0;
        } else if (nameId == R.string.real_ecg_019) {
            //zt的类型为1
            marker = EcgWaveMarker.Z;
            type = 1;
        } else if (nameId == R.string.real_ecg_023) {
            //A(房颤)的类型为2
            marker = EcgWaveMarker.A;
            type = 2;
        } else if (nameId == R.string.real_ecg_013) {
            //N(正常)的类型为3
            marker = EcgWaveMarker.N;
            type = 3;
        } else if (nameId == R.string.real_ecg_021) {
            //C(心动过缓)的类型为4
            marker = EcgWaveMarker.C;
            type = 4;
        } else if (nameId == R.string.real_ecg_025) {
            // B(三度房室传导阻滞)的类型为5
            marker = EcgWaveMarker.B;
            type = 5;
        } else if (nameId == R.string.real_ecg_015) {
            // V(室早)的类型为6
            marker = EcgWaveMarker.V;
            type = 6;
        } else if (nameId == R.string.real_ecg_017) {
            //S (房早)的类型为7
            marker = EcgWaveMarker.S;
            type = 7;
        } else if (nameId == R.string.real_ecg_031) {
            //H (逃逸)的类型为8
            marker = EcgWaveMarker.H;
            type = 8;
        } else if (nameId == R.string.real_ecg_027) {
            //MISS (漏跳或窦停)的类型为9
            marker = EcgWaveMarker.MIS;
            type = 9;
        } else if (nameId == R.string.real_ecg_029) {
            //MIN (中断)的类型为10
            marker = EcgWaveMarker.MIN;
            type = 10;
        } else if (nameId == R.string.real_ecg_033) {
            //VCR (室早成对)的类型为11
            marker = EcgWaveMarker.VB;
            type = 11;
        } else if (nameId == R.string.real_ecg_035) {
            //VTR (室性心动过速)的类型为12
            marker = EcgWaveMarker.VT;
            type = 12;
        } else if (nameId == R.string.real_ecg_037) {
            //SCR (房早成对)的类型为13
            marker = EcgWaveMarker.SB;
            type = 13;
        } else if (nameId == R.string.real_ecg_039) {
            //STR (房性心动过速)的类型为14
            marker = EcgWaveMarker.ST;
            type = 14;
        }
    }

    /**
     * 重置，重新读取名称与描述资源
     */
    public void reset() {
        initialize(mContext, mResourceId);
    }

    /**
     * Getter method for property <tt>name</tt>.
     *
     * @return property value of name
     */
    public String getName() {
        return name;
    }

    /**
     * Setter method for property <tt>name</tt>.
     *
     * @param name value to be assigned to property name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Getter method for property <tt>marker</tt>.
     *
     * @return property value of marker
     */
    public EcgWaveMarker getMarker() {
        return marker;
    }

    /**
     * Setter method for property <tt>marker</tt>.
     *
     * @param marker value to be assigned to property marker
     */
    public void setMarker(EcgWaveMarker marker) {
        this.marker = marker;
    }

    /**
     * Getter method for property <tt>type</tt>.
     *
     * @return property value of type
     */
    public int getType() {
        return type;
    }

    /**
     * Setter method for property <tt>type</tt>.
     *
     * @param type value to be assigned to property type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Getter method for property <tt>details</tt>.
     *
     * @return property value of details
     */
    public String getDetails() {
        return details;
    }

    /**
     * Setter method for property <tt>details</tt>.
     *
     * @param details value to be assigned to property details
     */
    public void setDetails(String details) {
        this.details = details;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Yields "" when marker has been set to null.
     */
    public String getMarkName() {
        return marker == null ? "" : marker.name();
    }

    public String toStringText() {
        return "EcgAnalysisResult{" +
                "name='" + name + '\'' +
                ", marker=" + marker +
                ", type=" + type +
                ", details='" + details + '\'' +
                "} " + super.toString();
    }
}
