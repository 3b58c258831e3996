package com.telvetor.vantage.license.engine;

public class Test {

    public Test() {
    }

    public static void main(String[] args) {
        try {            
            AuthCodeGenerator acg = AuthCodeGenerator.getInstance();
            String authcode = acg.getAC();
            System.out.println(new StringBuffer().append("The auth code is _________")
                                                 .append(authcode)
                                                 .toString());
            boolean acresult = acg.validateAC(authcode);
            System.out.println(new StringBuffer().append("The AC validation result is _________")
                                                 .append(acresult)
                                                 .toString());
            LKeyGenerator lg = LKeyGenerator.getInstance();
            String lKey = lg.getLK("T","VL0025");
            System.out.println(new StringBuffer().append("The license key is _________")
                                                 .append(lKey)
                                                 .toString());
            boolean result = lg.validateLK(lKey);
            System.out.println(new StringBuffer().append("The LK validation result is _________")
                                                 .append(result)
                                                 .toString());
            ActKeyGenerator ag = ActKeyGenerator.getInstance();
            String actKey = ag.getAK(authcode);
            System.out.println(new StringBuffer().append("The Activation key is _________")
                                                 .append(actKey)
                                                 .toString());
            boolean akresult = ag.validateAK(actKey);
            System.out.println(new StringBuffer().append("The AK validation result is _________")
                                                 .append(akresult)
                                                 .toString());
            SKUEncryptor sg = SKUEncryptor.getInstance();
            String sku = sg.encryptSKU(authcode, "0123456789=1&0123456789=2&0123456789=3&0123456789=4&0123456789=5&0123456789=6&0123456789=7&0123456789=8&0123456789=9&0123456789=A&12345678901");
            System.out.println(new StringBuffer().append("The SKU' key is _________")
                                                 .append(sku)
                                                 .toString());
            boolean skuResult = sg.validateSKU(sku);
            System.out.println(new StringBuffer().append("The SKU validation result is _________")
                                                 .append(skuResult)
                                                 .toString());
            String skuOr = sg.decodeSKU(sku);
            System.out.println(new StringBuffer().append("The SKU Key is _________")
                                                 .append(skuOr)
                                                 .toString());
            boolean matched = sg.isMatch(authcode, sku);
            System.out.println(new StringBuffer().append("Match result is _")
                                                 .append(matched)
                                                 .toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
