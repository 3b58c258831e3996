/*
 * Builds the subject and body of a password-reset email in English or Simplified Chinese, placing
 * the account name and new password into fixed text.
 */
package com.telvetor.midas.core.bean.uam;

public class ForgetPsdEmail {
    public String getSubject_en(){
        String subject = "Get the new password on ENC.";
        return subject;
    }

    /**
     * Arguments are joined into the text as given, so a null value appears as the word null.
     */
    public String getBody_en(String accountType, String name, String password) {
        String body = "Dear " + accountType + ", \n" + "\n"
                + "\tYour account on ENC is " + name + ". And the new password is "+ password
                + ". Please change your password after you login ENC.\n"
                + "\n" + "Best Regards,\n Administrator";

        return body;
    }

    public String getSubject_zh_CN() {
        String subject = "从ENC获取密码.";
        return subject;
    }

    public String getBody_zh_CN(String accountType, String name,
                                String password) {
        // Lines are separated with newline characters, giving the same plain-text layout as the
        // English body.
        StringBuffer body = new StringBuffer();
        body.append("亲爱的用户,").append("\n\n ")
                .append("您在ENC的账号是" + name + ". ")
                .append("您的新密码是" + password + ". ")
                .append("请您在登录ENC后修改您的密码.").append("\n \n ")
                .append("致此, ").append("\n ").append("管理员");

        return body.toString();
    }
}
