/*
 * Wraps a native security module reached through MskJni, with one instance bound to the module
 * name it was built with. Each public method forwards its arguments, usually prefixed by that
 * name, to one native call and packs the outcome into a new MskResponse. Native calls return
 * either an int code, which is handed to checkResult, or a Map. For a Map, checkResult's boolean
 * decides whether named fields are copied from it into the response. String overloads convert hex
 * or Base64 text around the same native calls. The PIN keypad methods skip the instance name and
 * use a name given by the caller, or none at all.
 */
package net.bralario.msk.api;

import android.util.Base64;

import java.util.Map;

import net.bralario.msk.MskJni;
import net.bralario.msk.data._enum.AsymmAlg;
import net.bralario.msk.data._enum.DataFillMode;
import net.bralario.msk.data._enum.HashID;
import net.bralario.msk.data._enum.KeyAttribute;
import net.bralario.msk.data._enum.SymmAlg;
import net.bralario.msk.util.MskUtil;

/**
 * Holds no state besides the module name, so every call is independent and the native side keeps
 * all keys, counters and entered PIN characters between calls.
 */
public class Msk {

    /**
     * Sent as the first argument of the key, crypto, OTP, data-store and envelope calls. It
     * selects which native module or container the call works on.
     */
    String name = null;

    /**
     * Package-private, so instances can only be created from inside net.bralario.msk.api.
     */
    Msk(String name) {
        this.name = name;
    }

    /*********************************************************************************************/
    //通过主控密钥产生对称密钥
    public MskResponse symmGenKey(int key_index, SymmAlg alg_type, KeyAttribute key_attr) {
        // Enums cross to native code as ordinal(), so reordering or inserting constants in SymmAlg
        // or KeyAttribute changes the numbers the native side receives.
        int result = MskJni.symm_gen(this.name, key_index, alg_type.ordinal(), key_attr.ordinal());

        MskResponse mskResponse = new MskResponse();
        // The boolean from checkResult is ignored for int-returning calls; callers learn success
        // or failure only from what the response records.
        mskResponse.checkResult(result);
        return mskResponse;
    }

    /*********************************************************************************************/
    //对存储在设备中的对称密钥进行更新
    public MskResponse symmUpdateKey(int key_index) {
        int result = MskJni.symm_update(this.name, key_index);

        MskResponse mskResponse = new MskResponse();
        mskResponse.checkResult(result);
        return mskResponse;
    }

    /*********************************************************************************************/
    //删除指定序号的对称密钥
    public MskResponse symmDeleteKey(int key_index) {
        int result = MskJni.symm_delete(this.name, key_index);

        MskResponse mskResponse = new MskResponse();
        mskResponse.checkResult(result);
        return mskResponse;
    }

    /*********************************************************************************************/
    //明文对称密钥输入
    public MskResponse symmInputKey(int key_index, SymmAlg alg_type, KeyAttribute key_attr, String kv, String cv) {
        // The plaintext key value kv and check value cv are passed through as strings unchanged.
        // Their format is whatever the native call accepts.
        int result = MskJni.symm_input(this.name, key_index, alg_type.ordinal(), key_attr.ordinal(), kv, cv);

        MskResponse mskResponse = new MskResponse();
        mskResponse.checkResult(result);
        return mskResponse;
    }

    /*********************************************************************************************/
    //明文对称密钥输出
    public MskResponse symmOutputKey(int key_index) {
        Map result = MskJni.symm_output(this.name, key_index);

        MskResponse mskResponse = new MskResponse();
        // Fields are copied only when checkResult accepts the map. On failure the response carries
        // the outcome but no kv, cv, alg_type or key_attr entries. The casts assume the native map
        // holds Strings; any other type throws ClassCastException here.
        if (mskResponse.checkResult(result)) {
            mskResponse.putStringValue("kv", (String) result.get("kv"));
            mskResponse.putStringValue("cv", (String) result.get("cv"));
            mskResponse.putStringValue("alg_type", (String) result.get("alg_type"));
            mskResponse.putStringValue("key_attr", (String) result.get("key_attr"));
        }
        return mskResponse;
    }

    /*********************************************************************************************/
    //通过主控密钥产生非对称密钥对
    public MskResponse asymmGenKeyPair(int key_index, AsymmAlg alg_type, KeyAttribute key_attr) {
        int result = MskJni.asymm_gen(this.name, key_index, alg_type.ordinal(), key_attr.ordinal());

        MskResponse mskResponse = new MskResponse();
        mskResponse.checkResult(result);
        return mskResponse;
    }

    /*********************************************************************************************/
    //对存储在设备中的非对称密钥对进行更新
    public MskResponse asymmUpdateKeyPair(int key_index) {
        int result = MskJni.asymm_update(this.name, key_index);

        MskResponse mskResponse = new MskResponse();
        mskResponse.checkResult(result);
        return mskResponse;
    }

    /*********************************************************************************************/
    //删除指定序号的非对称密钥对
    public MskResponse asymmDeleteKeyPair(int key_index) {
        int result = MskJni.asymm_delete(this.name, key_index);

        MskResponse mskResponse = new MskResponse();
        mskResponse.checkResult(result);
        return mskResponse;
    }

    /*********************************************************************************************/
    //输入非对称密钥对应的公钥
    public MskResponse asymmInputPublicKey(int key_index, AsymmAlg alg_type, KeyAttribute key_attr, String pk) {
        // Only the public key string crosses here. The matching private key stays on the native
        // side, and only asymmGenKeyPair creates pairs.
        int result = MskJni.asymm_input_pk(this.name, key_index, alg_type.ordinal(), key_attr.ordinal(), pk);

        MskResponse mskResponse = new MskResponse();
        mskResponse.checkResult(result);
        return mskResponse;
    }

    /*********************************************************************************************/
    //输出非对称密钥对应的公钥
    public MskResponse asymmOutputPublicKey(int key_index) {
        MskResponse mskResponse = new MskResponse();
        Map result = MskJni.asymm_output_pk(this.name, key_index);

        // On success alg_type and key_attr come back as strings, not as the AsymmAlg or
        // KeyAttribute enums used to set them.
        if (mskResponse.checkResult(result)) {
            mskResponse.putStringValue("key_attr", (String) result.get("key_attr"));
            mskResponse.putStringValue("alg_type", (String) result.get("alg_type"));
            mskResponse.putStringValue("pk", (String) result.get("pk"));
        }
        return mskResponse;
    }

    /*********************************************************************************************/
    //对称密钥加密
    public MskResponse symmEncrypt(int key_index, byte[] data) {
        MskResponse mskResponse = new MskResponse();
        // The length is taken from the array itself, so a null data array throws
        // NullPointerException before any native call is made.
        Map result = MskJni.symm_encrypt(this.name, key_index, data, data.length);

        if (mskResponse.checkResult(result))
            mskResponse.putByteValue("result", (byte[]) result.get("result"));
        return mskResponse;
    }

    //对称密钥加密（十六进制字符串输入输出）
    public MskResponse symmEncrypt(int key_index, String data) {
        MskResponse mskResponse = new MskResponse();
        // Unlike the byte[] overload, this stores "result" with putStringValue after hex-encoding
        // the native bytes. Callers must read it with the string accessor that matches the
        // overload they called.
        byte[] byte_data = MskUtil.hexStringToBytes(data);

        Map result = MskJni.symm_encrypt(this.name, key_index, byte_data, byte_data.length);
        if (mskResponse.checkResult(result))
            mskResponse.putStringValue("result", MskUtil.bytesToHexString((byte[]) result.get("result")));
        return mskResponse;
    }

    /*********************************************************************************************/
    //对称密钥解密
    public MskResponse symmDecrypt(int key_index, byte[] data) {
        MskResponse mskResponse = new MskResponse();
        Map result = MskJni.symm_decrypt(this.name, key_index, data, data.length);

        if (mskResponse.checkResult(result))
            mskResponse.putByteValue("result", (byte[]) result.get("result"));
        return mskResponse;
    }

    //对称密钥解密（十六进制字符串输入输出）
    public MskResponse symmDecrypt(int key_index, String data) {
        MskResponse mskResponse = new MskResponse();
        // Hex text is turned into bytes before decryption, and the plaintext bytes are hex-encoded
        // again on the way out.
        byte[] byte_data = MskUtil.hexStringToBytes(data);

        Map result = MskJni.symm_decrypt(this.name, key_index, byte_data, byte_data.length);
        if (mskResponse.checkResult(result))
            mskResponse.putStringValue("result", MskUtil.bytesToHexString((byte[]) result.get("result")));
        return mskResponse;
    }

    /*********************************************************************************************/
    //使用对称密钥加密，使用另外一个对称密钥解密
    public MskResponse symmTransferEncrypt(int ori_key_index, int des_key_index, byte[] data) {
        MskResponse mskResponse = new MskResponse();
        // Both key indexes go to a single native call, so the re-encryption from the source key to
        // the destination key happens natively and the plaintext never reaches Java.
        Map result = MskJni.symm_transfer_encrypt(this.name, ori_key_index, des_key_index, data, data.length);

        if (mskResponse.checkResult(result))
            mskResponse.putByteValue("result", (byte[]) result.get("result"));
        return mskResponse;
    }

    //使用对称密钥加密，使用另外一个对称密钥解密（十六进制字符串输入输出）
    public MskResponse symmTransferEncrypt(int ori_key_index, int des_key_index, String data) {
        MskResponse mskResponse = new MskResponse();
        byte[] byte_data = MskUtil.hexStringToBytes(data);

        Map result = MskJni.symm_transfer_encrypt(this.name, ori_key_index, des_key_index, byte_data, byte_data.length);
        if (mskResponse.checkResult(result))
            mskResponse.putStringValue("result", MskUtil.bytesToHexString((byte[]) result.get("result")));
        return mskResponse;
    }

    /*********************************************************************************************/
    //非对称密钥签名
    public MskResponse asymmSign(int vk_index, DataFillMode fill_mode, HashID hash_id, String user_id, byte[] data) {
        MskResponse mskResponse = new MskResponse();
        // Here the length comes before the data, the reverse of the symmetric calls. HashID is
        // sent as toString() rather than ordinal(), so renaming a HashID constant, not reordering
        // it, changes what native code receives.
        Map result = MskJni.asymm_sign(this.name, vk_index, fill_mode.ordinal(), hash_id.toString(), user_id, data.length, data);

        if (mskResponse.checkResult(result)) {
            mskResponse.putByteValue("result", (byte[]) result.get("result"));
            mskResponse.putStringValue("len", (String) result.get("len"));
        }
        return mskResponse;
    }

    /*********************************************************************************************/
    //非对称密钥进行签名验证
    public MskResponse asymmVerify(int pk_index, DataFillMode fill_mode, HashID hash_id, String user_id, byte[] data, String signature) {
        // The signature travels as a String and the native call returns only an int. A valid
        // signature shows up as a successful result code with no extra fields.
        int result = MskJni.asymm_verify(this.name, pk_index, fill_mode.ordinal(), hash_id.toString(), user_id, data.length, data, signature);

        MskResponse mskResponse = new MskResponse();
        mskResponse.checkResult(result);
        return mskResponse;
    }

    /*********************************************************************************************/
    //非对称密钥进行加密
    public MskResponse asymmEncrypt(int pk_index, DataFillMode fill_mode, byte[] data) {
        MskResponse mskResponse = new MskResponse();
        Map result = MskJni.asymm_encrypt(this.name, pk_index, fill_mode.ordinal(), data, data.length);

        // The native map reports "len" as a String next to the result bytes. Both are stored only
        // on success.
        if (mskResponse.checkResult(result)) {
            mskResponse.putByteValue("result", (byte[]) result.get("result"));
            String tmp = (String) result.get("len");
            mskResponse.putStringValue("len", (String) result.get("len"));
        }
        return mskResponse;
    }

    /*********************************************************************************************/
    //非对称密钥进行解密
    public MskResponse asymmDecrypt(int pk_index, DataFillMode fill_mode, byte[] data) {
        MskResponse mskResponse = new MskResponse();
        Map result = MskJni.asymm_decrypt(this.name, pk_index, fill_mode.ordinal(), data, data.length);

        if (mskResponse.checkResult(result)) {
            mskResponse.putByteValue("result", (byte[]) result.get("result"));
            mskResponse.putStringValue("len", (String) result.get("len"));
        }
        return mskResponse;
    }

    /*********************************************************************************************/
    //输入二次口令序列的种子
    public MskResponse otpInputSeed(int otpLen, int cycle, int wnd, int seed_len, String seed) {
        // seed_len is passed as given and not derived from seed, so the caller must keep the two
        // consistent.
        int result = MskJni.otp_input_seed(this.name, otpLen, cycle, wnd, seed_len, seed);

        MskResponse mskResponse = new MskResponse();
        mskResponse.checkResult(result);
        return mskResponse;
    }

    /*********************************************************************************************/
    //获得公钥的真伪验证签名
    public MskResponse getGenuineSign(String mek_pk) {
        MskResponse mskResponse = new MskResponse();
        // The map is typed as String to String, so values are stored without casts.
        Map<String, String> result = MskJni.get_genuine_sign(this.name, mek_pk);

        if (mskResponse.checkResult(result)) {
            mskResponse.putStringValue("sign", result.get("sign"));
        }
        return mskResponse;
    }

    /*********************************************************************************************/
    //生成二次口令
    public MskResponse otpGen(String auto_code) {
        MskResponse mskResponse = new MskResponse();
        Map<String, String> result = MskJni.otp_gen(this.name, auto_code);

        if (mskResponse.checkResult(result)) {
            mskResponse.putStringValue("otp", result.get("otp"));
        }
        return mskResponse;
    }

    /*********************************************************************************************/
    //校验二次口令
    public MskResponse otpVerify(String auto_code, String opt) {
        MskResponse mskResponse = new MskResponse();
        // On success the native "offset" value is exposed unchanged. A failed check leaves the
        // response without it.
        Map<String, String> result = MskJni.otp_verify(this.name, auto_code, opt);

        if (mskResponse.checkResult(result)) {
            mskResponse.putStringValue("offset", result.get("offset"));
        }
        return mskResponse;
    }

    /*********************************************************************************************/
    //管理模块-可擦写数据存储和读取功能数据存储
    public MskResponse dataStore(int index, byte[] data) {
        // Writes data into the rewritable native store under index. dataRead, dataDelete and
        // dataClear address the same indexes of the same named module.
        int result = MskJni.data_store(this.name, index, data, data.length);

        MskResponse mskResponse = new MskResponse();
        mskResponse.checkResult(result);
        return mskResponse;
    }

    /*********************************************************************************************/
    //管理模块-可擦写数据存储和读取功能数据读取
    public MskResponse dataRead(int index) {
        MskResponse mskResponse = new MskResponse();
        Map result = MskJni.data_read(this.name, index);

        // The stored bytes come back under "data", not "result", with their length as a String
        // under "len".
        if (mskResponse.checkResult(result)) {
            mskResponse.putByteValue("data", (byte[]) result.get("data"));
            mskResponse.putStringValue("len", (String) result.get("len"));
        }
        return mskResponse;
    }

    /*********************************************************************************************/
    //管理模块-可擦写数据存储和读取功能数据删除
    public MskResponse dataDelete(int index) {
        int result = MskJni.data_delete(this.name, index);

        MskResponse mskResponse = new MskResponse();
        mskResponse.checkResult(result);
        return mskResponse;
    }

    /*********************************************************************************************/
    //管理模块-可擦写数据存储和读取功能清空所有数据
    public MskResponse dataClear() {
        // Clears every entry of this module's rewritable store in one native call, unlike
        // dataDelete, which removes a single index.
        int result = MskJni.data_clear(this.name);

        MskResponse mskResponse = new MskResponse();
        mskResponse.checkResult(result);
        return mskResponse;
    }

    /*********************************************************************************************/
    //数字信封加密
    public MskResponse digitalEnvelopeEncrypt(int index, byte[] data) {
        MskResponse mskResponse = new MskResponse();
        Map result = MskJni.digital_envelope_encrypt(this.name, index, data, data.length);

        // The native key "zek_by_pk" is renamed to "zekByPK" in the response.
        // digitalEnvelopeDecrypt expects that string back as its zekByPK argument together with
        // the encrypted bytes.
        if (mskResponse.checkResult(result)) {
            mskResponse.putByteValue("result", (byte[]) result.get("result"));
            mskResponse.putStringValue("zekByPK", (String) result.get("zek_by_pk"));
        }
        return mskResponse;
    }

    /*********************************************************************************************/
    //数字信封解密
    public MskResponse digitalEnvelopeDecrypt(int index, String zekByPK, byte[] data) {
        MskResponse mskResponse = new MskResponse();
        Map result = MskJni.digital_envelope_decrypt(this.name, index, zekByPK, data, data.length);

        if (mskResponse.checkResult(result)) {
            mskResponse.putByteValue("result", (byte[]) result.get("result"));
        }
        return mskResponse;
    }

    /*********************************************************************************************/
    //密码键盘-获取随机数
    public MskResponse getPinRandom() {
        // No result code is checked. Whatever string the native call returns, including null, is
        // stored directly under "pin_random".
        final String tmp = MskJni.get_pin_random();

        MskResponse mskResponse = new MskResponse();
        mskResponse.putStringValue("pin_random", tmp);
        return mskResponse;
    }

    /*********************************************************************************************/
    //密码键盘-录入密码信息，返回pin码的个数
    public MskResponse inputPinChar(byte[] pin_char) {
        // The native int is a running count of entered PIN characters, turned into a decimal
        // string; after six inputs "len" would be "6". No instance name is sent.
        int tmp = MskJni.input_pin_char(pin_char);

        MskResponse mskResponse = new MskResponse();
        mskResponse.putStringValue("len", tmp + "");
        return mskResponse;
    }

    /*********************************************************************************************/
    //密码键盘-取消最后一个pin码字符
    public MskResponse deletePinChar() {
        // Also returns the updated count as text, so after one deletion from six characters "len"
        // becomes "5".
        int tmp = MskJni.delete_pin_char();

        MskResponse mskResponse = new MskResponse();
        mskResponse.putStringValue("len", tmp + "");
        return mskResponse;
    }

    /*********************************************************************************************/
    //密码键盘-清除所有输入的pin字符
    public MskResponse clearPinhar() {
        // Unlike the other keypad calls, this one returns a result code and goes through
        // checkResult.
        int result = MskJni.clear_pin_char();

        MskResponse mskResponse = new MskResponse();
        mskResponse.checkResult(result);
        return mskResponse;
    }

    /*********************************************************************************************/
    //密码键盘-获取密码密文信息
    public MskResponse getCipher(String msk_name, int pk_index) {
        MskResponse mskResponse = new MskResponse();
        // Uses the caller's msk_name instead of this.name, so the cipher can be produced under a
        // different module than the one this instance is bound to.
        Map<String, String> result = MskJni.get_cipher(msk_name, pk_index);

        if (mskResponse.checkResult(result)) {
            mskResponse.putStringValue("cipher", result.get("cipher"));
            mskResponse.putStringValue("pin_len", result.get("pin_len"));
        }
        return mskResponse;
    }

    //密码键盘-获取密码密文信息
    public MskResponse getCipher(int pk_index) {
        MskResponse mskResponse = new MskResponse();
        // Sends no module name at all, leaving the choice of module to the native side.
        Map<String, String> result = MskJni.get_cipher(pk_index);

        if (mskResponse.checkResult(result)) {
            mskResponse.putStringValue("cipher", result.get("cipher"));
            mskResponse.putStringValue("pin_len", result.get("pin_len"));
        }
        return mskResponse;
    }

    //使用Base64编码的随机数获取密码密文，返回 "rc的Base64|密文的Base64"
    public MskResponse getCipher(int pk_index, String rs) {
        MskResponse mskResponse = new MskResponse();
        // rs arrives as Base64 and is re-encoded as hex for the native call. Base64.decode throws
        // IllegalArgumentException on malformed input before the native call runs.
        byte[] byte_rs = Base64.decode(rs, Base64.DEFAULT);

        Map<String, String> result = MskJni.get_eer2_cipher(pk_index, MskUtil.bytesToHexString(byte_rs));

        if (mskResponse.checkResult(result)) {
            // The native map returns cipher and rc as hex. Each is decoded to bytes and re-encoded
            // as Base64, then joined as rc first and cipher second. Base64.DEFAULT wraps long
            // output and ends it with a newline, so each part carries a trailing line break around
            // the "|".
            byte[] byte_cipher = MskUtil.hexStringToBytes(result.get("cipher"));
            String base64_cipher = new String(Base64.encode(byte_cipher, Base64.DEFAULT));
            byte[] byte_rc = MskUtil.hexStringToBytes(result.get("rc"));
            String base64_rc = new String(Base64.encode(byte_rc, Base64.DEFAULT));
            mskResponse.putStringValue("cipher", base64_rc + "|" + base64_cipher);
        }
        return mskResponse;
    }

    /**
     * Same Base64-in, "rc|cipher"-out conversion as the overload above, but the native call is
     * sent the caller's msk_name instead of leaving the module unspecified.
     */
    public MskResponse getCipher(String msk_name, int pk_index, String rs) {
        MskResponse mskResponse = new MskResponse();
        byte[] byte_rs = Base64.decode(rs, Base64.DEFAULT);

        Map<String, String> result = MskJni.get_eer2_cipher(msk_name, pk_index, MskUtil.bytesToHexString(byte_rs));

        if (mskResponse.checkResult(result)) {
            byte[] byte_cipher = MskUtil.hexStringToBytes(result.get("cipher"));
            String base64_cipher = new String(Base64.encode(byte_cipher, Base64.DEFAULT));
            byte[] byte_rc = MskUtil.hexStringToBytes(result.get("rc"));
            String base64_rc = new String(Base64.encode(byte_rc, Base64.DEFAULT));
            mskResponse.putStringValue("cipher", base64_rc + "|" + base64_cipher);
        }
        return mskResponse;
    }


}
