#!/usr/bin/env bash
# Installs Debian's snmpd and snmp if absent and starts an SNMP agent on 127.0.0.1:161 for the
# tests: v1/v2c community "midasrw" (read-write over the whole tree; sysContact and sysLocation are
# left out of the config so they stay writable) and the v3 authPriv user "midasv3" (MD5 "midasauthpass",
# DES "midasprivpass"). Run as root; idempotent.
set -euo pipefail
if ! command -v snmpd >/dev/null || ! command -v snmptrap >/dev/null; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q snmpd snmp
fi
dir=/var/lib/midas-snmpd
pid=$dir/snmpd.pid
mkdir -p $dir/persist
if [ -f $pid ] && kill -0 "$(cat $pid)" 2>/dev/null; then
	echo "snmpd already running on 127.0.0.1:161"
	exit 0
fi
# The packaged service (started by the install where the system allows it) would hold the port.
if command -v systemctl >/dev/null && systemctl is-active --quiet snmpd 2>/dev/null; then
	systemctl stop snmpd
fi
cat >$dir/midas.conf <<'EOF'
agentAddress udp:127.0.0.1:161
rwcommunity midasrw 127.0.0.1
createUser midasv3 MD5 midasauthpass DES midasprivpass
rwuser midasv3 priv
dontLogTCPWrappersConnects yes
EOF
# The device tables snmpd lacks (RMON, bridge and Q-BRIDGE, enterprise 890) come from the stand-in.
for t in .1.3.6.1.2.1.16 .1.3.6.1.2.1.17 .1.3.6.1.4.1.890; do
	echo "pass_persist $t $(command -v python3) $(cd "$(dirname "$0")/.." && pwd)/stubs/snmp-device/device.py $t" >>$dir/midas.conf
done
MIBS= SNMP_PERSISTENT_DIR=$dir/persist snmpd -C -c $dir/midas.conf -p $pid -Lf $dir/snmpd.log
for i in 1 2 3 4 5 6 7 8 9 10; do
	snmpget -v2c -c midasrw -r0 -t1 127.0.0.1 1.3.6.1.2.1.1.3.0 >/dev/null 2>&1 && break
	sleep 1
done
echo "snmpd on 127.0.0.1:161 (pid $(cat $pid))"
