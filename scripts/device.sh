#!/usr/bin/env bash
# The device side of the firmware, configuration-file and command-script tests, on loopback: the FTP
# server of scripts/ftpd.sh (user "midasftp", password "midasftp", home /srv/midas-ftp, which holds the
# device's configuration file "config"), and for the same user an SSH server on 127.0.0.1:22 and a
# telnet server on 127.0.0.1:23 (Debian's openssh-server, inetutils-inetd and inetutils-telnetd).
# The telnet login asks for the password only, as many switches do. Run as root; idempotent.
set -euo pipefail
bash "$(dirname "$0")/ftpd.sh"
need=""
[ -x /usr/sbin/sshd ] || need="$need openssh-server"
[ -x /usr/sbin/telnetd ] || need="$need inetutils-telnetd inetutils-inetd"
if [ -n "$need" ]; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q $need
fi
dir=/var/lib/midas-device
mkdir -p $dir /run/sshd
[ -f /srv/midas-ftp/config ] || install -o midasftp -g midasftp -m 644 /dev/null /srv/midas-ftp/config
running() { [ -f "$1" ] && kill -0 "$(cat "$1")" 2>/dev/null; }
# The packaged services (started by the install where the system allows it) would hold the ports.
running $dir/sshd.pid || ! ss -ltn | grep -q ':22 ' || invoke-rc.d ssh stop
running $dir/inetd.pid || ! ss -ltn | grep -q ':23 ' || invoke-rc.d inetutils-inetd stop
if ! running $dir/sshd.pid; then
	[ -f $dir/ssh_host_rsa_key ] || ssh-keygen -q -t rsa -b 2048 -N '' -f $dir/ssh_host_rsa_key
	# The program's SSH library (ganymed-ssh2 build210) knows only ssh-rsa host keys and SHA-1 key
	# exchange.
	cat >$dir/sshd_config <<CONF
ListenAddress 127.0.0.1
Port 22
HostKey $dir/ssh_host_rsa_key
PidFile $dir/sshd.pid
PasswordAuthentication yes
KbdInteractiveAuthentication no
UsePAM yes
HostKeyAlgorithms +ssh-rsa
KexAlgorithms +diffie-hellman-group14-sha1
CONF
	/usr/sbin/sshd -f $dir/sshd_config
fi
if ! running $dir/inetd.pid; then
	printf '#!/bin/sh\nexec /bin/login -p midasftp\n' >$dir/login
	chmod 755 $dir/login
	echo "127.0.0.1:telnet stream tcp nowait root /usr/sbin/telnetd telnetd -h -E $dir/login" >$dir/inetd.conf
	/usr/sbin/inetutils-inetd --pidfile=$dir/inetd.pid $dir/inetd.conf
fi
for i in 1 2 3 4 5; do
	ss -ltn | grep -q '127.0.0.1:22 ' && ss -ltn | grep -q '127.0.0.1:23 ' && break
	sleep 1
done
echo "sshd on 127.0.0.1:22, telnetd on 127.0.0.1:23 (user midasftp)"
