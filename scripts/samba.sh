#!/usr/bin/env bash
# Installs Debian's samba if absent and starts smbd on 127.0.0.1:445 for the tests (archive target):
# share \\127.0.0.1\archive (/srv/midas-smb), user "midassmb", password "midassmb". SMB1 (NT1) is
# allowed, since the jcifs 1.3 client speaks only that. Run as root; idempotent.
set -euo pipefail
command -v smbd >/dev/null || { apt-get update -q; DEBIAN_FRONTEND=noninteractive apt-get install -y -q samba; }
dir=/var/lib/midas-smb
mkdir -p $dir/private $dir/lock $dir/state $dir/cache
id midassmb >/dev/null 2>&1 || useradd -M -s /usr/sbin/nologin midassmb
install -d -o midassmb -g midassmb /srv/midas-smb
if [ -f $dir/smbd.pid ] && kill -0 "$(cat $dir/smbd.pid)" 2>/dev/null; then
	echo "smbd already running on 127.0.0.1:445"
	exit 0
fi
# The packaged service (started by the install where the system allows it) would hold the port.
if command -v systemctl >/dev/null && systemctl is-active --quiet smbd 2>/dev/null; then
	systemctl stop smbd
fi
cat >$dir/smb.conf <<CONF
[global]
server role = standalone server
interfaces = 127.0.0.1
bind interfaces only = yes
disable netbios = yes
server min protocol = NT1
ntlm auth = ntlmv1-permitted
private dir = $dir/private
lock directory = $dir/lock
state directory = $dir/state
cache directory = $dir/cache
pid directory = $dir
log file = $dir/smbd.log
load printers = no
printcap name = /dev/null
disable spoolss = yes
[archive]
path = /srv/midas-smb
read only = no
valid users = midassmb
CONF
printf 'midassmb\nmidassmb\n' | smbpasswd -c $dir/smb.conf -s -a midassmb >/dev/null
smbd -D -s $dir/smb.conf
for i in 1 2 3 4 5; do ss -ltn | grep -q '127.0.0.1:445 ' && break; sleep 1; done
echo "smbd on 127.0.0.1:445 (pid $(cat $dir/smbd.pid))"
