package com.telvetor.midas.core.common.util;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.Transport;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.smtp.SMTPClient;
import org.apache.commons.net.smtp.SMTPReply;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: Check net tools
 * 
 */
public class CheckNetTools {

    private static Logger log = LoggerFactory.getLogger(CheckNetTools.class);

    /**
     * This method return true if two IP are in the same segment, otherwise return false. 
     * 
     * @param srcIP String
     * @param subnetMask String 
     * @param destIP String
     * @return boolean
     */
    public static boolean checkSegment(String srcIP, String subnetMask, String destIP) {
        // Any exception, including a null srcIP or destIP or a name that cannot be resolved, ends
        // in the catch and reports true, the same answer as a match.
        try {
            if (srcIP.equals("0.0.0.0") || destIP.equals("0.0.0.0"))
                return false;
            InetAddress ipsrc = InetAddress.getByName(srcIP);
            InetAddress ipdest = InetAddress.getByName(destIP);
            InetAddress mask = InetAddress.getByName(subnetMask);
            long ip1 = ipsrc.hashCode();
            long ip2 = ipdest.hashCode();
            long sm = mask.hashCode();
            long tmp1 = new Long(ip1 & sm);
            long tmp2 = new Long(ip2 & sm);
            log.debug("Exit CheckNetTools.checkSegment");
            return tmp1 == tmp2;

        } catch (Exception e) {
            log.error("CheckNetTools.checkSegment Exception" + e.getMessage());
            return true;
        }
    }

    /**
     * check two ip is or not in same setment.
     * 
     * @param srcIp String
     * @param srcSubMask String
     * @param destIp String
     * @param desSubMask String
     * @return boolean if two ip in same setment return true,otherwise return false
     */
    public static boolean checkSegment(String srcIp, String srcSubMask, String destIp, String desSubMask) {
        try {
            if (srcIp.equals("0.0.0.0") || destIp.equals("0.0.0.0"))
                return false;
            InetAddress iSrcSubMask = InetAddress.getByName(srcSubMask);
            InetAddress iDestSubMask = InetAddress.getByName(desSubMask);
            long _srcSubMask = iSrcSubMask.hashCode();
            long _destSubMask = iDestSubMask.hashCode();
            long _subNetMask = maxValue(_srcSubMask, _destSubMask);
            long _srcIp = InetAddress.getByName(srcIp).hashCode();
            long _destIp = InetAddress.getByName(destIp).hashCode();
            long srcTmp = new Long(_srcIp & _subNetMask);
            long destTmp = new Long(_destIp & _subNetMask);
            if (srcTmp != destTmp) {
                return false;
            } else {
                return true;
            }

        } catch (Exception e) {
            log.error("CheckNetTools.checkSegment Exception" + e.getMessage());
            return true;
        }
    }

    /**
     * Description: In nested config, check checkIP whether is in this segment or not 
     * 
     * 
     * @param ipStart -IP start
     * @param subNetMask -subnet Mask
     * @param poolsize -pool size
     * @param checkIP -check IP
     * @return true if check IP is in segment;else return false
     */
    public static boolean checkIPinSegment(String ipStart, String subNetMask, int poolsize, String checkIP) {
        log.debug("Enter checkIPinSegment.");

        boolean resultFlag = true;
        // check startip whether is extend the last one 254
        log.debug("ipStart:" + ipStart);
        // The last octet is parsed outside the try, so a non-numeric tail throws
        // NumberFormatException to the caller. Without a dot the whole string is parsed.
        String ipStr = ipStart.substring(ipStart.lastIndexOf('.') + 1);
        log.debug("ipStr[3]:" + ipStr);
        int lastInt = Integer.parseInt(ipStr);
        // The pool must end at .254 or below: a start of .200 with poolsize 54 passes (254), and
        // poolsize 55 fails.
        if (lastInt + poolsize > 254) {
            resultFlag = false;
            log.debug("Exit checkIPinSegment.");
            return resultFlag;
        }
        // check ipPool whether is in the segment
        try {
            // A failure inside checkSegment comes back as true, not as an exception, so it never
            // reaches the catch below.
            if (!checkSegment(ipStart, subNetMask, checkIP)) {
                resultFlag = false;
                log.debug("Exit checkIPinSegment.");
                return resultFlag;
            }
            // Besides the mask test, the first three octets must match as text, so the pool stays
            // within one x.y.z prefix even when the mask is wider.
            String srcIpHeader = checkIP.substring(0, checkIP.lastIndexOf('.'));
            String destIpHeader = ipStart.substring(0, ipStart.lastIndexOf('.'));
            if (!srcIpHeader.equals(destIpHeader)) {
                resultFlag = false;
                log.debug("Exit checkIPinSegment.");
                return resultFlag;
            }
        } catch (Exception e) {
            // Here any exception, including a checkIP without a dot, yields false.
            log.error("CheckNetTools.checkIPinSegment Exception" + e.getMessage());
            resultFlag = false;
            log.debug("Exit checkIPinSegment.");
            return resultFlag;
        }
        log.debug("Exit checkIPinSegment.");
        return resultFlag;
    }

    /**
     * check a IP is in a range.
     * 
     * @param startIpAddr String
     * @param endIpAddr String
     * @param checkIpAddr String
     * @return boolean if checkIp in range return true,otherwise return false
     */
    public static boolean isInIpRange(String startIpAddr, String endIpAddr, String checkIpAddr) {

        // This is checked on the text before parsing, so an unset address is out of range whatever
        // the bounds.
        if ("0.0.0.0".equals(checkIpAddr)) {
            return false;
        }

        try {
            long _startIpAddr = InetAddress.getByName(startIpAddr).hashCode() & 0xFFFFFFFFL;
            long _endIpAddr = InetAddress.getByName(endIpAddr).hashCode() & 0xFFFFFFFFL;
            long _checkIpAddr = InetAddress.getByName(checkIpAddr).hashCode() & 0xFFFFFFFFL;
            if (_startIpAddr > _checkIpAddr || _checkIpAddr > _endIpAddr) {
                return false;
            }
        } catch (Exception e) {
            log.error("CheckNetTools.isInIpRange failed" + e.getMessage());
            return true;//if error ,return true
        }
        return true;
    }

    /**
     * check If two range is overlap,return true,otherwise return false
     * 
     * @param startIpAddr String
     * @param endIpAddr String
     * @param _startIpAddr String
     * @param _endIpAddr String
     * @return boolean If two range is overlap,return true,otherwise return false
     */
    public static boolean isIpRangeOverLap(String startIpAddr, String endIpAddr, String _startIpAddr, String _endIpAddr) {
        try {
            long startIp = InetAddress.getByName(startIpAddr).hashCode() & 0xFFFFFFFFL;
            long endIp = InetAddress.getByName(endIpAddr).hashCode() & 0xFFFFFFFFL;
            long _startIp = InetAddress.getByName(_startIpAddr).hashCode() & 0xFFFFFFFFL;
            long _endIp = InetAddress.getByName(_endIpAddr).hashCode() & 0xFFFFFFFFL;
            // Two inclusive ranges are disjoint only when one ends before the other starts. Ranges
            // that share a single endpoint count as overlapping.
            if (startIp > _endIp || endIp < _startIp) {
                return false;
            }
        } catch (Exception e) {
            log.error("CheckNetTools.isIpRangeOverLap failed" + e.getMessage());
            return true;//if error,return true
        }
        return true;//overlap
    }

    /**
     * Check IP address if work.
     * 
     * @param ftpIP String
     * @param uid String
     * @param pwd String
     * @return boolean 
     */
    @Deprecated
    public static boolean isFtpServer(String ftpIP, String uid, String pwd) {
        // Returns true only if the greeting is positive, login works and no call throws. The
        // makeDirectory results are not checked, so folders that already exist do not fail the
        // check.
        log.debug("Enter CheckNetTools.IsFtpServer");
        boolean flag = false;
        FTPClient aftp = new FTPClient();
        try {
            aftp.connect(ftpIP);
            log.info("Connected to " + ftpIP + "...");
            int reply = aftp.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                aftp.disconnect();
                log.info("FTP server refused connection.");
                log.debug("Exit CheckNetTools.IsFtpServer");
                return flag;
            }
            if (!aftp.login(uid, pwd)) {
                aftp.disconnect();
                log.info("FTP Server Password not Correct!");
                log.debug("Exit CheckNetTools.IsFtpServer");
                return flag;
            }
            log.info("Remote system is " + aftp.getSystemName());
            // vantage is made first so that the nested paths have a parent.
            aftp.makeDirectory("vantage");
            aftp.makeDirectory("vantage/log");
            aftp.makeDirectory("vantage/alarm");
            aftp.makeDirectory("vantage/backup");
            aftp.makeDirectory("vantage/rom");

            aftp.makeDirectory("vantage/firmware");

            aftp.makeDirectory("vantage/romtmp");

            aftp.disconnect();
            flag = true;
        } catch (Exception e) {
            // Any exception ends with a disconnect attempt and false. A failure of the disconnect
            // itself is only logged.
            try {
                aftp.disconnect();
            } catch (Exception e1) {
                log.debug(e.getMessage(), e);
            }
            flag = false;
        }
        log.debug("Exit CheckNetTools.IsFtpServer");
        return flag;
    }

    /**
     * Check SMTP server whether is working.
     * 
     * @param smtpIP the IP address of SMTP server
     * @param uid the username of SMTP server
     * @param pwd the user password of SMTP server
     * @return true if is working,otherwise is not working.
     */
    public static boolean isSMTPServer(String smtpIP, String uid, String pwd) {
        boolean flag = false;

        log.debug("Enter CheckNetTools.IsSMTPServer");
        SMTPClient client = new SMTPClient();

        try {
            // The commons-net client only verifies the greeting. Credentials are tested through a
            // separate JavaMail connection below.
            client.connect(smtpIP);
            log.debug(client.getReplyString());

            int reply = client.getReplyCode();

            if (!SMTPReply.isPositiveCompletion(reply)) {
                client.disconnect();
                log.debug("SMTP server refused connection.");
                log.debug("Exit CheckNetTools.IsSMTPServer");
                return flag;
            }

            // uid must not be null: the NullPointerException is not an IOException and leaves the
            // method. An empty uid means no authentication, so a positive greeting alone gives
            // true.
            boolean needAuth = !uid.equals("");

            if (needAuth) {

                Properties props = new Properties();
                props.put("mail.smtp.host", smtpIP);
                // With mail.smtp.auth set, connect sends uid and pwd. A rejected login therefore
                // throws and gives false.
                props.put("mail.smtp.auth", "true");

                // A new Session is created per call instead of the shared default, so these
                // properties apply only here.
                Session session = Session.getInstance(props, null);

                try {
                    Transport transport = session.getTransport("smtp");
                    transport.connect(smtpIP, uid, pwd);
                    transport.close();
                    flag = true;
                } catch (Exception e) {
                    flag = false;
                }

            } else {
                flag = true;
            }
            client.disconnect();

        } catch (IOException e) {
            if (client.isConnected()) {
                try {
                    client.disconnect();
                } catch (IOException f) {
                    log.debug(f.getMessage(), f);
                }
            }
            log.debug("Could not connect to server.");
            log.debug("Exit CheckNetTools.IsSMTPServer");
            return flag;

        }
        log.debug("Exit CheckNetTools.IsSMTPServer");
        return flag;
    }

    /**
     * check if the two IPs are over the maximal value.
     * The IP range is from "startIpAddr" to "endIpAddr".
     * The discovered IP range must be less then or equal to 65536 addresses.
     * 
     * @param startIpAddr String
     * @param endIpAddr String 
     * @return boolean if above check fails,return true,otherwise return false.
     */
    public static boolean isOverIpRange(String startIpAddr, String endIpAddr) {

        long MAX_RANGE = 65536;
        try {
            long _startIpAddr = InetAddress.getByName(startIpAddr).hashCode() & 0xFFFFFFFFL;
            long _endIpAddr = InetAddress.getByName(endIpAddr).hashCode() & 0xFFFFFFFFL;
            if ((_endIpAddr - _startIpAddr) < MAX_RANGE) {
                return false;
            } else {
                log.debug("Exceed maximum IP range (65536)! ");
                return true;
            }
        } catch (Exception e) {
            log.debug("CheckNetTools.isOverIpRange exception: " + e.getMessage());
            return true;
        }
    }

    /**
     * Returns whichever argument has the larger absolute value, keeping its sign; on a tie a is
     * returned. maxValue(-256, -65536) is -65536.
     */
    private static long maxValue(long a, long b) {
        long tmpa = a >= 0 ? a : -a;
        long tmpb = b >= 0 ? b : -b;
        long result = tmpa >= tmpb ? tmpa : tmpb;
        return (result == tmpa) ? a : b;
    }

    /**
     * check the segment is over a another segment.
     * 
     * @param srcIP String
     * @param srcMask String
     * @param destIP String
     * @param destMask String
     * @return boolean  If the srcIP&mask segment is over destIP&mask,then return true,otherwise return false;
     */
    public static boolean checkSegmentOverLapAnother(String srcIP, String srcMask, String destIP,
            String destMask) {
        // True when the source segment contains the whole destination segment, equal segments
        // included. Any exception gives true.
        try {

            InetAddress ipsrc = InetAddress.getByName(srcIP);
            InetAddress masksrc = InetAddress.getByName(srcMask);
            InetAddress ipdest = InetAddress.getByName(destIP);
            InetAddress maskdest = InetAddress.getByName(destMask);

            long ip1 = ipsrc.hashCode();
            long sm1 = masksrc.hashCode();
            long ipStart1 = new Long(ip1 & sm1);
            long ipEnd1 = new Long(ip1 | ~sm1);

            long ip2 = ipdest.hashCode();
            long sm2 = maskdest.hashCode();
            long ipStart2 = new Long(ip2 & sm2);
            long ipEnd2 = new Long(ip2 | ~sm2);

            log.debug("Exit CheckNetTools.checkSegmentOverLapAnother");
            return ipStart1 <= ipStart2 && ipEnd1 >= ipEnd2;

        } catch (Exception e) {
            log.error("CheckNetTools.checkSegmentOverLapAnother Exception" + e.getMessage());
            return true;
        }
    }

    /**
     * check the range is over a segment.
     * 
     * @param startIp String
     * @param endIp String
     * @param destIP String 
     * @param destMask String
     * @return boolean  If the range is over destIP&mask segment,then return true,otherwise return false.
     */
    public static boolean checkRangeOverLapSegment(String startIp, String endIp, String destIP,
            String destMask) {
        // True when startIp..endIp covers the entire segment. Unlike the segment-over-segment
        // check, an exception gives false here.
        try {
            InetAddress ipstart = InetAddress.getByName(startIp);
            InetAddress ipend = InetAddress.getByName(endIp);
            InetAddress ipdest = InetAddress.getByName(destIP);
            InetAddress maskdest = InetAddress.getByName(destMask);

            long ipStart1 = ipstart.hashCode() & 0xFFFFFFFFL;
            long ipEnd1 = ipend.hashCode() & 0xFFFFFFFFL;

            long ip2 = ipdest.hashCode();
            long sm2 = maskdest.hashCode();
            long ipStart2 = new Long(ip2 & sm2 & 0xFFFFFFFFL);
            long ipEnd2 = new Long((ip2 | ~sm2) & 0xFFFFFFFFL);

            log.debug("Exit CheckNetTools.checkSegment");
            return ipStart1 <= ipStart2 && ipEnd1 >= ipEnd2;

        } catch (Exception e) {
            log.error("CheckNetTools.checkSegment Exception" + e.getMessage());
            return false;

        }
    }

    /**
     * Check whether an startIp&&endIp range is over anther startIp&endIp range
     * 
     * @param startIp String
     * @param endIp String
     * @param _startIp String
     * @param _endIp String
     * @return boolean Return true if startIp&&endIp range is over anther startIp&endIp range,otherwise return false.
     */
    public static boolean checkRangeOverLapAnother(String startIp, String endIp, String _startIp,
            String _endIp) {
        // True when the first range contains the second, with inclusive bounds. An exception gives
        // true.
        try {
            long ipStart1 = InetAddress.getByName(startIp).hashCode() & 0xFFFFFFFFL;
            long ipEnd1 = InetAddress.getByName(endIp).hashCode() & 0xFFFFFFFFL;

            long ipStart2 = InetAddress.getByName(_startIp).hashCode() & 0xFFFFFFFFL;
            long ipEnd2 = InetAddress.getByName(_endIp).hashCode() & 0xFFFFFFFFL;

            log.debug("Exit CheckNetTools.checkRangeOverLapAnother");
            return ipStart1 <= ipStart2 && ipEnd1 >= ipEnd2;
        } catch (Exception e) {
            log.error("CheckNetTools.checkRangeOverLapAnother failed" + e.getMessage());
            return true;
        }
    }

    /**
     * Check whether segment is over a startIp&endIp range.
     * @param srcIp String
     * @param srcMask String
     * @param _startIp String
     * @param _endIp String
     * @return boolean Return true if segment is over a startIp&endIp range,otherwise return false.
     */
    public static boolean checkSegmentOverLapRange(String srcIp, String srcMask, String _startIp,
            String _endIp) {
        // True when the segment covers _startIp.._endIp. An exception gives false.
        try {
            InetAddress ipsrc = InetAddress.getByName(srcIp);
            InetAddress ipMask = InetAddress.getByName(srcMask);
            InetAddress ipstart = InetAddress.getByName(_startIp);
            InetAddress ipend = InetAddress.getByName(_endIp);

            long ip1 = ipsrc.hashCode();
            long sm1 = ipMask.hashCode();
            long ipStart1 = new Long(ip1 & sm1);
            long ipEnd1 = new Long(ip1 | ~sm1);

            long ipStart2 = ipstart.hashCode();
            long ipEnd2 = ipend.hashCode();
            log.debug("Exit CheckNetTools.checkSegmentOverLapRange");
            return ipStart1 <= ipStart2 && ipEnd1 >= ipEnd2;

        } catch (Exception e) {
            log.error("CheckNetTools.checkSegmentOverLapRange Exception" + e.getMessage());
            return false;
        }
    }

    /**
     * check a IP is in subnet.the first para:ip the second para:mask the third para:checkIp
     * Return true if checkIpAddr is in the subnet,otherwise return false.
     * @param ip String
     * @param mask String 
     * @param checkIpAddr String
     * @return boolean Return true if checkIpAddr is in the subnet,otherwise return false.
     */
    public static boolean isInIpSegment(String ip, String mask, String checkIpAddr) {
        try {
            long _ip = InetAddress.getByName(ip).hashCode();
            long _mask = InetAddress.getByName(mask).hashCode();
            long _checkIpAddr = InetAddress.getByName(checkIpAddr).hashCode();

            long ipStart1 = new Long(_ip & _mask);
            long ipEnd1 = new Long(_ip | ~_mask);
            log.debug("Exit CheckNetTools.isInIpSegment");
            return ipStart1 <= _checkIpAddr && ipEnd1 >= _checkIpAddr;
        } catch (Exception e) {
            log.error("CheckNetTools.isInIpSegment failed" + e.getMessage());
            return true;
        }
    }

    /**
     * Get the subnet from the IP address and subnet mask of the host.
     * @param ip
     * @param mask
     * @return subnet, or "255.255.255.255" on error
     */
    public static String getHostSubnet(String ip, String mask) {
        try {
            InetAddress i1 = InetAddress.getByName(ip);
            byte[] hostBytes = i1.getAddress();

            InetAddress i2 = InetAddress.getByName(mask);
            byte[] maskBytes = i2.getAddress();

            byte[] subnet = new byte[hostBytes.length];
            for (int i = 0; i < hostBytes.length; i++) {
                subnet[i] = (byte)(hostBytes[i] & maskBytes[i]);
            }
            return InetAddress.getByAddress(subnet).getHostAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "255.255.255.255";
    }
}
