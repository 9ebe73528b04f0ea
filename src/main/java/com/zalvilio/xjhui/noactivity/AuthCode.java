/*
 * Maps numeric status codes from the network login flow to Chinese messages for the user. The int
 * fields give names to some of these codes, and getErrorDesc or getRadiusError turns any int into
 * text, falling back to a generic message for codes without a case. The fields are plain static
 * ints, not final constants, but the switch matches literal numbers. Reassigning a field therefore
 * changes nothing in the lookup.
 */
package com.zalvilio.xjhui.noactivity;

public class AuthCode {
    public static int NoError = 0;//无错误
    public static int NoServer1 = 300;//认证服务器已经收到你的请求，正在等待终端发起认证
    public static int AuthFail = 301;//收到终端发起的认证，正在验证身份，请耐心等待
    public static int UnknownError = 333;//未知错误
    public static int VERSION_NOT_RIGHT = 13019001;//客户端版本已被停用！（错误码：13019001）
    /**
     * Resolves through the switch to the connection-timeout message. Its suffix is "（303）" without
     * the label used by the other cases.
     */
    public static int TIME_OUT = 303;

    public static int WifiShutdown = 100;//wifi网络未启用
    public static int GotoConfigWifi = 101;//跳转到WIFI配置界面
    public static int NetworkException = 102;//网络异常报错
    /**
     * Passing this value to getErrorDesc gives the message asking the user to check the wireless
     * network and retry.
     */
    public static int ErrorGetParams = 201;//获取参数错误

    public static int VerificatecodeOutTime = 11060000;//请重新获取验证码！（错误码：11060000）
    public static int needauthcode = 11062000;//请输入验证码！（错误码：11062000）

    /**
     * Delegates unchanged, so both public methods always return the same string for the same code.
     */
    public static String getErrorDesc(int code){
        return getRadiusError(code);
    }

    public static String getRadiusError(int errCode) {
        // 获取认证发回的错误描述 hint;
        String errorStr = errCode + ":" + "未知错误";

        // Cases are literal numbers and every case ends in break, so exactly one message is
        // chosen. A new code needs its own case here; adding a field above is not enough.
        switch (errCode) {
            // The only case whose message carries no error-code suffix.
            case 0:
                errorStr = "无错误";
                break;
            case 1:
                errorStr = "无效的请求" + "（错误码：1）";
                break;
            case 2:
                errorStr = "不支持该系统" + "（错误码：2）";
                break;
            case 3:
                errorStr = "亲，您使用的客户端版本已被停用，请到官网下载最新版本试试吧。" + "（错误码：3）";
                break;
            case 10:
                errorStr = "无效的客户端IP地址" + "（错误码：10）";
                break;
            case 11:
                errorStr = "无效的客户端MAC地址" + "（错误码：11）";
                break;
            case 12:
                errorStr = "无效的客户端ID" + "（错误码：12）";
                break;
            case 13:
                errorStr = "无效的算法ID" + "（错误码：13）";
                break;
            case 14:
                errorStr = "无效的ticket" + "（错误码：14）";
                break;
            case 15:
                errorStr = "校验值错误" + "（错误码：15）";
                break;
            case 100:
                errorStr = "无效的用户名、密码" + "（错误码：100）";
                break;
            case 101:
                errorStr = "无效的挑战值" + "（错误码：101）";
                break;
            case 102:
                errorStr = "您的拨号请求已被服务器拒绝，详情请联系10000查询" + "（错误码：102）";
                break;
            case 103:
                errorStr = "网关可容纳的接入数已满" + "（错误码：103）";
                break;
            case 104:
                errorStr = "对应的用户不存在" + "（错误码：104）";
                break;
            case 105:
                errorStr = "用户账号受限" + "（错误码：105）";
                break;
            case 111:
                errorStr = "无效的请求，检查网络" + "（错误码：111）";
                break;
            case 200:
                errorStr = "密钥过期" + "（错误码：200）";
                break;
            case 201:
                errorStr = "获取参数错误，请检查无线网络后重试。" + "（错误码：201）";
                break;
            case 202:
                errorStr = "请连接校园共享WIFI" + "（错误码：202）";
                break;
            case 222:
                errorStr = "您已连接可用网络" + "（错误码：222）";
                break;
            case 300:
                errorStr = "正在等待终端发起认证" + "（错误码：300）";
                break;
            case 301:
                errorStr = "正在等待服务端进行验证" + "（错误码：301）";
                break;
            case 303:
                errorStr = "网络连接超时，请稍后重试"
                        + "（303）";
                break;
            // Codes 901, 902 and 990 share the same text and differ only in the code suffix.
            case 901:
                errorStr = "(>﹏<)客户端服务器好像抽风了，程序猿正在努力抢修中！" + "（错误码：901）";
                break;
            case 902:
                errorStr = "(>﹏<)客户端服务器好像抽风了，程序猿正在努力抢修中！" + "（错误码：902）";
                break;
            case 990:
                errorStr = "(>﹏<)客户端服务器好像抽风了，程序猿正在努力抢修中！" + "（错误码：990）";
                break;
            // Several eight-digit messages also start with the code, so it appears twice. For
            // example, 13001000 yields "13001000:认证请求被拒绝（错误码：13001000）".
            case 11010000:
                errorStr = "11010000：找不到SDX信息，请咨询校园网络端口是否已开通"
                        + "（错误码：11010000）";
                break;
            case 11060000:
                errorStr = "请重新获取验证码！" + "（错误码：11060000）";
                break;
            case 11062000:
                errorStr = "请输入验证码！" + "（错误码：11062000）";
                break;
            case 11063000:
                errorStr = "验证码错误！请重新输入验证码！" + "（错误码：11063000）";
                break;
            case 11064000:
                errorStr = "账号登陆过于频繁，请5分钟后再重新登陆" + "（错误码：11064000）";
                break;
            case 13001000:
                errorStr = "13001000:认证请求被拒绝" + "（错误码：13001000）";
                break;
            case 13003000:
                errorStr = "13003000:认证服务器忙，请稍后再试" + "（错误码：13003000）";
                break;
            case 13005000:
                errorStr = "13005000:请求认证超时,请检查网络接口后重试"
                        + "（错误码：13005000）";
                break;
            case 13012000:
                // Codes 13012000 and 13016000 produce the same wording apart from the code shown.
                errorStr = "13012000:账号或密码错误，注意帐号无需@后缀" + "（错误码：13012000）";
                break;
            case 13014000:
                errorStr = "13014000:终端数超出限制，请先退出其他已登录终端" + "（错误码：13014000）";
                break;
            case 13015000:
                errorStr = "您的余额不足，请先进行充值缴费！" + "（错误码：13015000）";
                break;
            case 13016000:
                errorStr = "13016000:账号或密码错误，注意帐号无需@后缀" + "（错误码：13016000）";
                break;
            case 13017000:
                errorStr = "13017000:帐号状态异常，请咨询校园营业厅" + "（错误码：13017000）";
                break;
            case 13018000:
                errorStr = "拨号类型错误！" + "（错误码：13018000）";
                break;
            case 13019000:
                errorStr = "终端类型错误！" + "（错误码：13019000）";
                break;
            case 13019001:
                errorStr = "客户端版本已被停用！" + "（错误码：13019001）";
                break;
        }
        // Never null: the result is either a case message or the default built above.
        return errorStr;
    }
}
