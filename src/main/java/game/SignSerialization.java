/*
 * Holds the fields of a query string in insertion order and signs or verifies them with RSA.
 * unserialize splits "k=v&..." text, pulls out sign and sign_type, and stores the other pairs
 * through setItem. getSignData rebuilds the string in stored order with URL-encoded values, and
 * both sign and verify work on that string. Keys are set through clearComment, which strips PEM
 * header lines and whitespace first. Verification succeeds only if fields arrive in the same order
 * the signer used.
 */
package game;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignSerialization {
    //签名类型:RSA
    public final static String TYPE_RSA = "rsa";
    //签名类型:MD5
    public final static String TYPE_MD5 = "md5";
    //参与签名的字段
    protected LinkedHashMap<String,String> _properties = new LinkedHashMap<String, String>();
    //公钥
    protected String _publicKey = "";
    //私钥
    protected String _privateKey = "";
    //签名类型
    protected String _signType = TYPE_RSA;
    //签名
    protected String _sign = "";

    //反序列化
    public static SignSerialization unserialize (String data) {
        SignSerialization ss = new SignSerialization();

        String[] properties = data.split("&");
        for (int i = 0; i < properties.length; i++) {
            // Only the first '=' splits the pair, so values may contain '='. Pairs without '=' are
            // skipped. Keys are kept as written; only values are URL-decoded.
            int p = properties[i].indexOf("=");
            if (p < 0) continue;

            String pkey = properties[i].substring(0,p);
            String pval = "";
            try {
                pval = URLDecoder.decode(properties[i].substring(p+1),"UTF-8");
            }
            catch (Exception e){
                e.printStackTrace();
            }

            if (pkey.equals("sign_type")) { //签名类型
                ss._signType = pval;
            }
            else if(pkey.equals("sign")) { //签名
                ss._sign = pval;
            }
            else { //字段
                try {
                    // A repeated key replaces its value but keeps its first position in the
                    // LinkedHashMap, which affects the order in getSignData.
                    ss.setItem(pkey,pval);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return ss;
    }

    public String getItem (String key) {
        return _properties.get(key);
    }

    public SignSerialization setItem (String key, String value) throws Exception {
        if (key.equals("sign") || key.equals("sign_type")) { //禁止修改保留字段
            throw new Exception("sign and sign_type not change.");
        }

        this._properties.put(key,value);

        return this;
    }

    public String clearComment (String key) {
        //--PUBLIC KEY or --PRIVATE KEY
        Pattern pattern = Pattern.compile("^[-]+[\\s]*[\\w]+[\\s]+[\\w]+[\\s]+[\\w]+[\\s]*[-]+$", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(key);
        key = matcher.replaceAll("");

        pattern = Pattern.compile("[\\s]+", Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(key);
        key = matcher.replaceAll("");

        return key;
    }

    public SignSerialization setPublicKey (String key) {
        this._publicKey = this.clearComment(key);
        return this;
    }

    public SignSerialization setPrivateKey (String key) {
        this._privateKey = this.clearComment(key);
        return this;
    }

    //校验内部签名
    public boolean verify () throws Exception {
        // Checks the sign that unserialize stored against the current fields; fields set after
        // parsing change the result.
        return this.verify(this.getSignData(), this._sign);
    }

    public boolean verify (String sign) throws Exception {
        return this.verify(this.getSignData(), sign);
    }

    public boolean verify (String signData, String sign) throws Exception {
        // Throws when no public key has been set, instead of letting RSA.verify fail and return
        // false.
        if (this._publicKey == null || this._publicKey.isEmpty()) {
            throw new Exception("public key not empty.");
        }

        // Always checks as RSA with UTF-8 text, whatever sign_type was parsed.
        return RSA.verify(signData, sign, this._publicKey, "utf-8");
    }

    //生成签名
    public String sign() throws Exception {
        return this.sign(this.getSignData());
    }

    public String sign(String str) throws Exception {
        if (this._privateKey == null || this._privateKey.isEmpty()) {
            throw new Exception("private key not empty.");
        }

        return RSA.sign(str, this._privateKey,"UTF-8");
    }

    //按插入顺序拼接签名数据
    public String getSignData() {
        // Example: fields a="1" then b="x y" give "a=1&b=x+y", since URLEncoder turns a space into
        // '+'. Keys are not encoded.
        StringBuilder str = new StringBuilder();
        for(Map.Entry<String, String> entry : _properties.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();

            if (str.length() > 0) {
                str.append("&");
            }

            str.append(key);
            str.append("=");
            try {
                str.append(URLEncoder.encode(val,"UTF-8"));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return str.toString();
    }


    public String serialize() throws Exception {
        String signData = this.getSignData();
        // Always labels the output as rsa. The signature is URL-encoded because Base64 can contain
        // '+', '/' and '=', which would otherwise break parsing in unserialize.
        return signData + "&sign_type=" + TYPE_RSA + "&sign=" + URLEncoder.encode(this.sign(signData),"UTF-8");
    }
}
