/*
 * Sends one HTTP request to an SMS gateway URL and logs the reply body. Non-empty data goes out as
 * a POST body, while null or empty data gives a GET with no body. I/O errors are logged at info
 * level and not rethrown, so the method returns normally either way, and the connection is
 * released in finally.
 */
package com.telvetor.midas.core.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SMSTool {

        private static final Logger logger = LoggerFactory.getLogger(SMSTool.class);

        public static void send(String smsUrl, String data) {
                HttpURLConnection url_con = null;
                try {
                        URL url = new URL(smsUrl);
                        logger.debug("URL:" + smsUrl + "?" + data);

                        url_con = (HttpURLConnection)url.openConnection();
                        boolean hasData = data != null && !data.equals("");
                        if(hasData){
                                url_con.setRequestMethod("POST");
                        } else {
                                url_con.setRequestMethod("GET");
                        }
                        url_con.setDoOutput(true);
                        if (hasData) {
                                // getBytes() uses the platform default charset. The data is sent
                                // as given, so any form encoding must already be applied by the
                                // caller.
                                url_con.getOutputStream().write(data.getBytes());

                                url_con.getOutputStream().flush();
                                url_con.getOutputStream().close();
                        }

                        InputStream in = url_con.getInputStream();
                        BufferedReader rd = new BufferedReader(new InputStreamReader(in));
                        StringBuilder tempStr = new StringBuilder();
                        // HttpURLConnection's getInputStream throws for 4xx and 5xx statuses,
                        // which then go to the catch, so this log is reached only for other
                        // non-200 codes.
                        if (url_con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                logger.error("connect failed!");
                        }
                        String line;
                        // Lines are joined without separators, so a multi-line reply is logged as
                        // one run of text.
                        while ((line = rd.readLine()) != null) {
                                tempStr.append(line);
                        }
                        logger.info("SMS-HTTP response:" + tempStr.toString());
                } catch (IOException e) {
                        logger.info(e.getMessage());
                } finally {
                        if (url_con != null) {
                                url_con.disconnect();
                        }
                }
        }
}
