#!/usr/bin/env bash
# Installs Debian's vsftpd if absent and starts an FTP server on 127.0.0.1:21 for the tests (archive
# targets): local user "midasftp", password "midasftp", home /srv/midas-ftp with a writable folder
# "archive". Run as root; idempotent.
set -euo pipefail
command -v vsftpd >/dev/null || { apt-get update -q; DEBIAN_FRONTEND=noninteractive apt-get install -y -q vsftpd; }
dir=/var/lib/midas-ftp
mkdir -p $dir /var/run/vsftpd/empty
id midasftp >/dev/null 2>&1 || useradd -d /srv/midas-ftp -s /bin/sh midasftp
echo midasftp:midasftp | chpasswd
install -d -o midasftp -g midasftp /srv/midas-ftp /srv/midas-ftp/archive
if ss -ltn | grep -q '127.0.0.1:21 '; then
	echo "FTP server already running on 127.0.0.1:21"
	exit 0
fi
# The packaged service (started by the install where the system allows it) would hold the port.
if command -v systemctl >/dev/null && systemctl is-active --quiet vsftpd 2>/dev/null; then
	systemctl stop vsftpd
fi
cat >$dir/vsftpd.conf <<'CONF'
listen=YES
listen_ipv6=NO
listen_address=127.0.0.1
background=YES
anonymous_enable=NO
local_enable=YES
write_enable=YES
local_umask=022
pam_service_name=vsftpd
secure_chroot_dir=/var/run/vsftpd/empty
seccomp_sandbox=NO
isolate=NO
isolate_network=NO
vsftpd_log_file=/var/lib/midas-ftp/vsftpd.log
CONF
vsftpd $dir/vsftpd.conf
for i in 1 2 3 4 5; do ss -ltn | grep -q '127.0.0.1:21 ' && break; sleep 1; done
echo "vsftpd on 127.0.0.1:21"
