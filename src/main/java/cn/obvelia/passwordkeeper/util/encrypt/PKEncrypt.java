package cn.obvelia.passwordkeeper.util.encrypt;

/**
 * 加密接口类
 */
public interface PKEncrypt {


    /**
     * 加盐后md5加密
     */
    String encodeIrreversible(String str);

    /**
     * 将 password 经过md5加密后与 id 字符串拼接，然后使用base64编码，
     * 再使用自己实现的凯撒加密：先移位，然后分段倒置
     */
    public String encode(String pwd , String id);

    /**
     * encode 方法的逆过程，密码不匹配时返回 null
     */
    public String decode(String pwd ,String encoded);
}
