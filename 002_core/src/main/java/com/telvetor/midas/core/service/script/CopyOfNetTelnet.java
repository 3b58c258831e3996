/*
 * Logs in to a device over telnet on port 23 and then exchanges commands and prompt-delimited
 * output with it. connect first probes with a throwaway connection through getLoginInfo and
 * checkName to learn whether the device asks for a username or a password. It then opens a second
 * connection, answers the prompts and records the last line after login as the prompt tag. Later
 * calls share the telnet, in and out fields and that tag: sendCommand writes a command, and
 * readUntilTag or readUntil collects the reply. Login prompts and results are appended to a log
 * file through addToTxt.
 */
package com.telvetor.midas.core.service.script;

import com.telvetor.midas.core.pojo.devicemgmt.Device;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.net.telnet.TelnetClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CopyOfNetTelnet {
    private static final Logger logger = LoggerFactory.getLogger(CopyOfNetTelnet.class);
    private TelnetClient telnet;
    private InputStream in;
    private PrintStream out;
    private String ip;
    private String port;
    private String user;
    private String password;
    /**
     * Prompt text recorded by a successful connect; readUntilTag stops at it and sendCommand
     * checks exit replies for it.
     */
    private String tag;
    private boolean flag;
    /**
     * Read by readUntilTag before each character; when false, that method stops and reports no
     * connection.
     */
    private boolean ifSuccess = true;
    /**
     * Seconds; multiplied by 1000 for the millisecond connect and default timeouts of
     * TelnetClient.
     */
    private int timeout;
    /**
     * Prompt and error entries are lowercase because they are compared against lower-cased device
     * output.
     */
    private List<String> usernameList = new ArrayList<String>();

    private List<String> psdList = new ArrayList<String>();

    /**
     * Usernames, then passwords, then errors; checkName returns the first entry in this order that
     * the output ends with.
     */
    private List<String> loginInfoList = new ArrayList<String>();

    private List<String> loginErrList = new ArrayList<String>();

    /**
     * Prefixes of commands that end the session, checked by checkCmdIfExit.
     */
    private List<String> exitList = new ArrayList<String>();

    /**
     * Returned by checkName when the stream ends or fails before any known prompt.
     */
    public static final String NETTELNET_ERROR = "failed";

    /**
     * Returned when connecting fails, or when a read hits end of stream or a dropped connection.
     */
    public static final String NETTELNET_DISCONNECTED = "No connection";

    public CopyOfNetTelnet() {
        usernameList.add("username: ");
        usernameList.add("username:");
        usernameList.add("user name: ");
        usernameList.add("admin: ");

        psdList.add("password: ");
        psdList.add("password:");

        // Each error is listed with and without spaces, so it matches both raw lower-cased text
        // and text passed through replaceBlank.
        loginErrList.add("badpassword!!!");
        loginErrList.add("bad password!!!");
        loginErrList.add("loginincorrect");
        loginErrList.add("login incorrect");
        loginErrList.add("minutesbeforetryingtologinagain");
        loginErrList.add("minutes before trying to log in again");

        loginInfoList.addAll(usernameList);
        loginInfoList.addAll(psdList);
        loginInfoList.addAll(loginErrList);

        exitList.add("exit");
        exitList.add("reboot");
        exitList.add("logout");
    }

    /**
     * Opens a short-lived connection, waits for the first prompt via checkName and closes again;
     * returns a loginInfoList entry, NETTELNET_ERROR or NETTELNET_DISCONNECTED. It reassigns
     * telnet, in and out, so calling it while a session from connect is in use replaces that
     * session's fields.
     */
    public String getLoginInfo(String ip, String port) {
        telnet = new TelnetClient();
        try {
            telnet.setConnectTimeout(timeout * 1000);
            telnet.setDefaultTimeout(timeout * 1000);
            // Integer.parseInt throws for a non-numeric port, which is caught here like any
            // connect failure.
            telnet.connect(ip, Integer.parseInt(port));
        } catch (Exception e) {
            return NETTELNET_DISCONNECTED;
        }
        in = telnet.getInputStream();
        out = new PrintStream(telnet.getOutputStream());
        String name = this.checkName();
        this.disconnect();
        return name;
    }

    /**
     * Returns true only when a prompt was answered and the text after login ends in something that
     * is neither a prompt nor a known error; on that path tag is set and the connection stays open
     * for sendCommand and readUntilTag.
     */
    public boolean connect(Device dev, String logPath, int timeout) {
        try {
            ip = dev.getDeviceIp();
            port = "23";
            user = dev.getLoginUsername();
            password = dev.getLoginPassword();
            this.timeout = timeout;
            String loginInfo, usernameInfo = "", psdInfo = "";

            logger.debug("devive info======" + ip + " : username=" + user);
            // Probe connection: the result is the lowercase prompt or error entry the device
            // showed first.
            loginInfo = this.getLoginInfo(ip, port);
            logger.debug("...loginInfo...is " + loginInfo);
            // 进行用户名、口令、是否可登陆的判断
            if (NETTELNET_DISCONNECTED.equals(loginInfo) || NETTELNET_ERROR.equals(loginInfo)) {
                logger.debug("------------connect failed---------");
                this.addToTxt(logPath, "\r\nConnect Error!\r\n");
                return false;
            }
            // An error seen before any login attempt ends the attempt and logs the probe result.
            for (String errInfo : loginErrList) {
                if (replaceBlank(loginInfo).endsWith(errInfo)) {
                    System.out.println("------------over times---------");
                    this.addToTxt(logPath, loginInfo);
                    return false;
                }
            }


            // A second connection is needed because the probe connection was closed inside
            // getLoginInfo.
            telnet = new TelnetClient();
            try {
                telnet.setConnectTimeout(timeout * 1000);
                telnet.setDefaultTimeout(timeout * 1000);
                telnet.connect(ip, Integer.parseInt(port));
            } catch (Exception e) {
                return false;
            }

            in = telnet.getInputStream();
            out = new PrintStream(telnet.getOutputStream());

            // 输入用户名并读取密码
            if (usernameList.contains(loginInfo)) {
                usernameInfo = this.readUntil(loginInfo);
                this.write(user);
                psdInfo = this.readUntil();
                logger.debug("psdInfo" + psdInfo);
                // The next prompt is the last carriage-return segment of the buffered output.
                // Example: "\r\nPassword: " splits into "" and "\nPassword: ", which lower-cases
                // and strips to "password:", an entry of psdList.
                String[] infos = psdInfo.split("\r");
                String info = replaceBlank(infos[infos.length - 1].toLowerCase());
                if (psdList.contains(info)) {
                    this.write(password);
                    this.addToTxt(logPath, usernameInfo);
                    this.addToTxt(logPath, psdInfo);
                } else {
                    // Whether the reply is an error, another username prompt or unknown text, the
                    // exchange is logged and the login fails.
                    if (loginErrList.contains(info)) {
                        this.addToTxt(logPath, usernameInfo);
                        this.addToTxt(logPath, psdInfo);

                        telnet.disconnect();
                        return false;
                    } else if (usernameList.contains(info)) {
                        this.addToTxt(logPath, usernameInfo);
                        this.addToTxt(logPath, psdInfo);
                        telnet.disconnect();
                        return false;
                    } else {
                        this.addToTxt(logPath, usernameInfo);
                        this.addToTxt(logPath, psdInfo);
                        logger.debug(".....not supported...");
                        telnet.disconnect();
                        return false;
                    }
                }
            } else {
                // 输入口令
                psdInfo = this.readUntil(loginInfo);
                this.write(password);
                this.addToTxt(logPath, psdInfo);
            }

            logger.debug(usernameInfo);
            logger.debug(psdInfo);
            // 验证登陆
            try {
                // Gives the device time to finish its post-login output before readUntil takes
                // what is buffered; readUntil adds its own one-second wait.
                Thread.sleep(2000);
            } catch (Exception e2) {
            }
            String loginResult = this.readUntil();
            System.out.println("loginResult=" + loginResult);
            // The last line with blanks stripped becomes the candidate tag; a line that is still a
            // prompt such as "password:", or one that ends with an error entry, means the login
            // was refused.
            String[] tags = loginResult.split("\r");
            String tag = replaceBlank(tags[tags.length - 1]);
            System.out.println("<tag>" + tag + "</tag>");
            if (loginInfoList.contains(tag.toLowerCase())) {
                logger.debug("username or psd wrong!");
                this.addToTxt(logPath, loginResult);
                telnet.disconnect();
                return false;
            } else {
                for (String err : loginErrList) {
                    if (tag.toLowerCase().endsWith(err)) {
                        System.out.println("username or psd wrong!");
                        this.addToTxt(logPath, loginResult);
                        telnet.disconnect();
                        return false;
                    }
                }
            }
            // Stored without lower-casing, so readUntilTag later matches it case-sensitively.
            this.tag = tag;
            this.addToTxt(logPath, loginResult);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            this.disconnect();
            return false;
        }
    }

    /**
     * Appends to the file, creating it if absent; IO failures are printed and not passed to the
     * caller.
     */
    public void addToTxt(String fileName, String content) {
        FileWriter writer = null;
        try {
            writer = new FileWriter(fileName, true);
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Waits in a loop until the stream reports buffered data or an error (-1), then reads one
     * character at a time and returns the first loginInfoList entry that the lower-cased text ends
     * with. Example: for a banner ending "Username: ", the entry "username:" matches as soon as
     * the colon arrives, and the trailing space is left unread.
     */
    private String checkName() {
        while (true) {
            if (this.getInputStreamLength() != 0) {
                break;
            }
        }
        StringBuffer sb = new StringBuffer();
        try {
            int b = in.read();
            while (true) {
                if (telnet.isConnected() == false || b == -1) {
                    return NETTELNET_ERROR;
                }

                // Each byte is taken as one character, so multi-byte text is not decoded.
                char ch = (char) b;
                sb.append(ch);
                for (String n : loginInfoList) {
                    if (sb.toString().toLowerCase().endsWith(n)) {
                        return n;
                    }
                }
                b = in.read();
            }
        } catch (SocketException se) {
        } catch (Exception e) {
            e.printStackTrace();

        }
        return NETTELNET_ERROR;
    }

    /**
     * Returns -1 on an IOException; because that is not zero, it also ends the wait loop in
     * checkName.
     */
    private int getInputStreamLength() {
        try {
            return in.available();
        } catch (IOException e) {
            e.printStackTrace();
            logger.debug("getInputStreamLength() error");
            return -1;
        }
    }

    // 读到应当的tag才返回
    public String readUntil(String pattern) {
        // Reads until the lower-cased text ends with pattern, which must therefore be lowercase,
        // and returns the text in its original case. The end check runs only when the current
        // character equals the pattern's last character. Returns NETTELNET_DISCONNECTED on end of
        // stream or a lost connection, and null on any exception; an empty pattern throws inside
        // the try and so also gives null.
        try {
            char lastChar = pattern.charAt(pattern.length() - 1);
            StringBuffer sb = new StringBuffer();
            int b = in.read();
            while (true) {
                if (telnet.isConnected() == false || b == -1) {
                    return NETTELNET_DISCONNECTED;
                }
                char ch = (char) b;
                sb.append(ch);
                if (ch == lastChar) {
                    if (sb.toString().toLowerCase().endsWith(pattern)) {

                        return sb.toString();
                    }
                }
                // 在考虑兼容delete键和删除键的情况
                if (ch == '\b' || ch == 27) {
                    sb = sb.deleteCharAt(sb.length() - 1);
                    if (sb.length() > 0) {
                        sb = sb.deleteCharAt(sb.length() - 1);
                    }
                }
                b = in.read();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String readUntil() {
        // 当没有传任何参数的时候，且跟设备建立好连接之后，我们就采集它屏幕的回显的数据
        try {
            // Waits one second, then blocks for one character and keeps reading only while more
            // bytes are already buffered, so it returns the output available now rather than
            // output up to a prompt.
            Thread.sleep(1000);
        } catch (Exception e) {
        }
        try {
            StringBuffer sb = new StringBuffer();
            char ch = (char) in.read();
            while (true) {
                if (telnet.isConnected() == false) {
                    break;
                }

                sb.append(ch);

                // An escape followed by '7' is dropped as a pair; other escape characters are
                // removed at the end.
                if (sb.toString().endsWith("\u001b" + "7")) {
                    sb = sb.deleteCharAt(sb.length() - 1);
                    sb = sb.deleteCharAt(sb.length() - 1);
                }

                if (ch == '\b') {
                    sb = sb.deleteCharAt(sb.length() - 1);
                    if (sb.length() > 0) {
                        sb = sb.deleteCharAt(sb.length() - 1);
                    }
                }
                // Stopping when nothing is buffered leaves output that arrives later for the next
                // read.
                if (in.available() == 0) {
                    break;
                }
                ch = (char) in.read();
            }
            return sb.toString().replaceAll("\u001b", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 读到应当的tag才返回
    public String readUntilTag(MyTimer myTimer) {
        // Reads until the text ends with the tag recorded by connect, so tag must be set first; a
        // null tag makes endsWith throw, which the generic catch turns into
        // NETTELNET_DISCONNECTED. A SocketTimeoutException returns the text gathered so far.
        StringBuffer sb = new StringBuffer();
        myTimer.start();
        try {
            char ch = (char) in.read();
            while (true) {
                if (telnet.isConnected() == false || ch == (char) -1) {
                    myTimer.stop();
                    return NETTELNET_DISCONNECTED;
                } else {
                    // 当前状态不是执行脚本、或者脚本执行成功，则继续执行读取、检查、输出
                    if (this.ifSuccess == true) {
                        sb.append(ch);
                        if (sb.toString().endsWith(tag)) {
                            myTimer.stop();
                            // ifSuccess is read again here; if it has been cleared by the time the
                            // tag matches, the trailing tag is cut from the result.
                            if (this.ifSuccess) {
                                return sb.toString();
                            } else {
                                String info = sb.toString();
                                info = info.substring(0, info.length() - this.tag.length());
                                return info;
                            }
                        }
                        // A --More-- pager is answered with a space so the remaining output keeps
                        // coming; the pager text itself stays in the result.
                        if (sb.toString().endsWith("--More--")) {
                            this.write(" ");
                        }
                        if (ch == '\b') {
                            sb = sb.deleteCharAt(sb.length() - 1);
                            if (sb.length() > 0) {
                                sb = sb.deleteCharAt(sb.length() - 1);
                            }
                        }
                        if (sb.toString().endsWith("\u001b" + "7")) {
                            sb = sb.deleteCharAt(sb.length() - 1);
                            sb = sb.deleteCharAt(sb.length() - 1);
                        }
                        ch = (char) in.read();
                    } else {
                        break;
                    }
                }
            }
            myTimer.stop();
            return NETTELNET_DISCONNECTED;
        } catch (SocketTimeoutException e) {
            System.out.println("Read time out");
            System.out.println("sb.toString()" + sb.toString());
            return sb.toString();
        } catch (Exception ioe) {
        }
        return NETTELNET_DISCONNECTED;
    }

    public void write(String value) {
        try {
            // println adds the line separator, and the flush sends the value to the device at
            // once; errors are printed only.
            out.println(value);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 返回结果
    public String sendCommand(String command) {
        try {
            // Ordinary commands are written without reading and return null, leaving the caller to
            // collect the reply, for example with readUntilTag. For exit-like commands, the
            // buffered reply is returned and the connection is closed unless that reply still
            // contains the prompt tag.
            if (checkCmdIfExit(command) == false) {// 如果发送指令不是类似reboot这样要退出连接的指令
                this.write(command);
                return null;
            }
            this.write(command);
            String result = this.readUntil();
            logger.debug("this.readUntil()=" + result);
            if (result.contains(tag) == false) {// 如果返回值不包含tag标识
                this.disconnect();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean checkCmdIfExit(String command) {
        // Case-sensitive prefix test: "reboot now" and "exitall" return true, while "Exit" returns
        // false.
        for (String cmd : exitList) {
            if (command.startsWith(cmd)) {
                return true;
            }
        }
        return false;
    }

    public void disconnect() {
        try {
            // Closes the streams and client only while connected, so a repeated call does nothing
            // further; a null telnet throws inside the try and is only printed.
            if (telnet.isConnected()) {
                in.close();
                out.close();
                telnet.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 去除字符串中的换行符、回车、空白等
    public static String replaceBlank(String str) {
        // Removes every whitespace run. Example: "\nPassword: " becomes "Password:".
        Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
        Matcher matcher = pattern.matcher(str);
        String after = matcher.replaceAll("");
        return after;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        // Setting tag directly lets readUntilTag run with a prompt other than the one connect
        // found.
        this.tag = tag;
    }

    public InputStream getIn() {
        return in;
    }

    public void setIn(InputStream in) {
        // Replaces the stream the read methods use; telnet is still consulted for the connection
        // state.
        this.in = in;
    }

    public boolean getIfSuccess() {
        return ifSuccess;
    }

    public void setIfSuccess(boolean ifSuccess) {
        // Setting false makes readUntilTag stop with NETTELNET_DISCONNECTED before appending its
        // next character.
        this.ifSuccess = ifSuccess;
    }

    public TelnetClient getTelnet() {
        return telnet;
    }
}
