#!/usr/bin/env python3
# Stand-in for the tables of a managed switch and access point that Debian's snmpd lacks: RMON
# (1.3.6.1.2.1.16), the bridge priority and Q-BRIDGE tables (1.3.6.1.2.1.17) and the enterprise
# objects of DEVICE-STANDIN-MIB.txt beside this file (1.3.6.1.4.1.890). snmpd runs one copy per
# subtree as a pass_persist handler (scripts/snmpd.sh): it holds the rows in memory and answers
# get, getnext and set from them. The host's interfaces are the device's ports 1..n in ifIndex
# order; their counters feed the RMON statistics, history samples and alarms (data sources and
# alarm variables name them by ifIndex), and the wireless counters (the busiest interface that is
# not loopback stands for the radio). The switch's CPU usage (sysOid + .12.7.0) is the host's, from
# /proc/stat.
import os, re, sys, threading, time

NET = '/sys/class/net'
IFACES = {int(open(NET + '/' + n + '/ifindex').read()): n for n in os.listdir(NET)}
PORTS = dict(enumerate([IFACES[i] for i in sorted(IFACES)], 1))  # bridge port -> interface
STATE = os.environ.get('SNMP_PERSISTENT_DIR', '/tmp')
rows = {}  # oid tuple -> [type, value]
lock = threading.RLock()


def oid(s):
	return tuple(int(x) for x in s.strip().strip('.').split('.') if x)


def stat(iface, name):
	try:
		return int(open('%s/%s/statistics/%s' % (NET, iface, name)).read())
	except (OSError, ValueError):
		return 0


RADIO = max(IFACES.values(), key=lambda n: (n != 'lo', stat(n, 'rx_packets')))


def bitmap(ports):
	b = bytearray((len(PORTS) + 7) // 8)
	for p in ports:
		b[(p - 1) // 8] |= 0x80 >> ((p - 1) % 8)
	return bytes(b)


# RMON: etherStats, historyControl, alarm and event entries (EntryStatus), samples and the log.
R = (1, 3, 6, 1, 2, 1, 16)
STATS, HCTL, HIST, ALARM, EVENT, LOG = R + (1, 1, 1), R + (2, 1, 1), R + (2, 2, 1), R + (3, 1, 1), R + (9, 1, 1), R + (9, 2, 1)
# etherStats columns 3..19 as sums of interface counters
ETHER = {3: ['rx_dropped'], 4: ['rx_bytes', 'tx_bytes'], 5: ['rx_packets', 'tx_packets'], 7: ['multicast'],
		8: ['rx_crc_errors', 'rx_frame_errors'], 10: ['rx_over_errors'], 13: ['collisions']}
# historySample columns 4..14 from the same counters
HISTORY = {4: 3, 5: 4, 6: 5, 8: 7, 9: 8, 11: 10, 14: 13}
IFTABLE = {10: 'rx_bytes', 11: 'rx_packets', 13: 'rx_dropped', 14: 'rx_errors', 16: 'tx_bytes', 17: 'tx_packets', 19: 'tx_dropped', 20: 'tx_errors'}
Q = (1, 3, 6, 1, 2, 1, 17, 7, 1)
VLAN, UNICAST, PVID = Q + (4, 3, 1), Q + (3, 1, 1), Q + (4, 5, 1)
STP = (1, 3, 6, 1, 2, 1, 17, 2, 15, 1, 3)
CPU = (1, 3, 6, 1, 4, 1, 890, 1, 5, 8, 17, 12, 7, 0)
cpu = [0, 0]  # /proc/stat total and idle jiffies at the previous read
S, I, O = 'string', 'integer', 'objectid'
# entry -> (status column, kind, column defaults); kind: entry (RMON EntryStatus), row (RowStatus),
# unicast (dot1qStaticUnicastStatus, 2 = invalid deletes)
TABLES = {
	STATS: (21, 'entry', dict([(2, (O, '.0.0')), (20, (S, b''))] + [(c, ('counter', 0)) for c in range(3, 20)])),
	HCTL: (7, 'entry', {2: (O, '.0.0'), 3: (I, 50), 4: (I, 50), 5: (I, 1800), 6: (S, b'')}),
	ALARM: (12, 'entry', {2: (I, 1), 3: (O, '.0.0'), 4: (I, 2), 5: (I, 0), 6: (I, 3), 7: (I, 0), 8: (I, 0), 9: (I, 0), 10: (I, 0), 11: (S, b'')}),
	EVENT: (7, 'entry', {2: (S, b''), 3: (I, 1), 4: (S, b'public'), 5: ('timeticks', 0), 6: (S, b'')}),
	VLAN: (5, 'row', {1: (S, b''), 2: ('octet', bitmap([])), 3: ('octet', bitmap([])), 4: ('octet', bitmap([]))}),
	UNICAST: (4, 'unicast', {3: ('octet', bitmap([]))}),
}
WRITABLE = set()  # read-write objects (columns or scalars) outside these tables
ENUMS = {}        # column or scalar oid -> allowed integers
SAVES = set()     # configuration save scalars
base = {}         # (entry, index) -> counters when the row became valid, or sampler state


def uptime():
	# the agent's sysUpTime in hundredths: time since snmpd, our parent, started
	start = int(open('/proc/%d/stat' % os.getppid()).read().rsplit(')', 1)[1].split()[19])
	return int((float(open('/proc/uptime').read().split()[0]) - start / os.sysconf('SC_CLK_TCK')) * 100)


def datasource(entry, idx):
	# the interface a data source (ifIndex.n) names
	ds = oid(rows.get(entry + (2,) + idx, [O, ''])[1])
	return IFACES.get(ds[-1]) if ds[:-1] == (1, 3, 6, 1, 2, 1, 2, 2, 1, 1) else None


def counters(iface):
	return dict((c, sum(stat(iface, n) for n in names)) for c, names in ETHER.items())


def live(k):
	# values that come from the interfaces rather than from what was set
	if k[:len(STATS)] == STATS and 3 <= k[len(STATS)] <= 19 and k[len(STATS)] in ETHER:
		idx = k[len(STATS) + 1:]
		iface = datasource(STATS, idx)
		if iface and (STATS, idx) in base:
			return counters(iface)[k[len(STATS)]] - base[(STATS, idx)][k[len(STATS)]]
	if k[:-1] == STP and k[-1] in PORTS:  # forwarding while the interface is up, else disabled
		return 5 if int(open('%s/%s/flags' % (NET, PORTS[k[-1]])).read(), 16) & 1 else 1
	if k == CPU:  # percent busy since the previous read
		t = [int(x) for x in open('/proc/stat').readline().split()[1:]]
		total, idle = sum(t) - cpu[0], t[3] + t[4] - cpu[1]
		cpu[:] = [sum(t), t[3] + t[4]]
		return 100 * (total - idle) // total if total else 0
	if k[:-2] == (1, 3, 6, 1, 4, 1, 890, 1, 15, 4, 2, 1, 3) and k[-2] <= 3:
		return stat(RADIO, ['tx_packets', 'rx_packets', 'tx_errors'][k[-2] - 1])
	return None


def get(k):
	if k not in rows:
		return None
	t, v = rows[k]
	lv = live(k)
	return (t, v if lv is None else lv)


def absent(k):
	# snmpd gets an object before it sets it and refuses the set when the get finds nothing, so the
	# status column of a row that does not exist answers invalid (notReady for a RowStatus): the row
	# can then be created
	for entry, (scol, kind, cols) in TABLES.items():
		if k[:len(entry) + 1] == entry + (scol,) and len(k) > len(entry) + 1:
			return I, {'entry': 4, 'row': 3, 'unicast': 2}[kind]


def fmt(k, t, v):
	if t == 'octet':
		v = ' '.join('%02x' % b for b in v)
	elif t == S:
		if any(b < 32 or b > 126 for b in v):
			t, v = 'octet', ' '.join('%02x' % b for b in v)
		else:
			v = v.decode()
	return '.%s\n%s\n%s' % ('.'.join(map(str, k)), t, v)


def parse(t, v):
	v = v.strip()
	if t in ('string', 'octet'):
		v = v[1:-1] if v.startswith('"') and v.endswith('"') else v
		return 'octet' if t == 'octet' else S, bytes.fromhex(v) if t == 'octet' else v.encode()
	if t in (O, 'ipaddress'):
		return t, v.strip('"')
	return t, int(v)


def same_type(held, t):
	return held == t or (held in (S, 'octet') and t in (S, 'octet'))


def row_status(entry, scol, kind, cols, idx, v):
	key = entry + (scol,) + idx
	exists = key in rows
	create = {'entry': (2,), 'row': (4, 5), 'unicast': (1, 3, 4, 5)}[kind]
	delete = {'entry': 4, 'row': 6, 'unicast': 2}[kind]
	if v == delete:
		for k in [k for k in rows if k[:len(entry)] == entry and k[len(entry) + 1:] == idx]:
			del rows[k]
		if entry == HCTL:
			for k in [k for k in rows if k[:len(HIST)] == HIST and k[len(HIST) + 1:len(HIST) + 1 + len(idx)] == idx]:
				del rows[k]
		return 'DONE'
	if not exists:
		if v not in create:
			return 'inconsistent-value'
		for c, (t, d) in cols.items():
			rows[entry + (c,) + idx] = [t, d]
		if kind == 'entry':
			rows[entry + (1,) + idx] = [I, idx[0]]
		v = {2: 3, 4: 1, 5: 2}.get(v, v) if kind != 'unicast' else v
	elif v in create and kind != 'unicast':
		return 'inconsistent-value'
	elif v not in {'entry': (1, 3), 'row': (1, 2), 'unicast': (1, 3, 4, 5)}[kind]:
		return 'wrong-value'
	rows[key] = [I, v]
	if kind == 'entry' and v == 1:
		iface = datasource(entry, idx) if entry in (STATS, HCTL) else None
		base[(entry, idx)] = counters(iface) if iface else {}
		base[(entry, idx)]['next'] = 0
	return 'DONE'


def set_(k, t, v):
	for entry, (scol, kind, cols) in TABLES.items():
		n = len(entry)
		if k[:n] == entry and len(k) > n + 1:
			col, idx = k[n], k[n + 1:]
			if col == scol:
				return row_status(entry, scol, kind, cols, idx, v) if t == I else 'wrong-type'
			if entry + (scol,) + idx not in rows:
				return 'no-creation'
			if col not in cols:
				return 'not-writable'
			break
	else:
		if k[:-1] not in WRITABLE or k not in rows:
			return 'not-writable'
	held = rows[k][0]
	if held in ('counter', 'timeticks'):
		return 'not-writable'
	if not same_type(held, t):
		return 'wrong-type'
	if k[:-1] in ENUMS and v not in ENUMS[k[:-1]]:
		return 'wrong-value'
	rows[k] = [held, v]
	if k[:len(HCTL) + 1] == HCTL + (3,):
		rows[HCTL + (4,) + k[len(HCTL) + 1:]] = [I, min(v, 50)]   # bucketsGranted
	if k in SAVES and v == 1:
		save()
	return 'DONE'


def save():
	# the configuration save: the running objects of this subtree are written to the agent's disk
	with open('%s/standin-%s.saved' % (STATE, '.'.join(map(str, SUBTREE))), 'w') as f:
		for k in sorted(rows):
			f.write(fmt(k, *rows[k]).replace('\n', ' ') + '\n')


def load_mib():
	text = open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'DEVICE-STANDIN-MIB.txt')).read()
	names = {'enterprises': (1, 3, 6, 1, 4, 1), 'mib-2': (1, 3, 6, 1, 2, 1)}
	objs = []
	for m in re.finditer(r'^(\w+) (OBJECT IDENTIFIER|OBJECT-TYPE SYNTAX (.*?) ACCESS ([\w-]+)).*?::= \{ ([\w-]+) (\d+) \}', text, re.M | re.S):
		names[m.group(1)] = names[m.group(5)] + (int(m.group(6)),)
		if m.group(3):
			objs.append((m.group(1), m.group(3), m.group(4), re.search(r'DEFVAL \{ "?([^"}]*?)"? \}', m.group(0))))
	entries = dict((m.group(1), m.group(2)) for m in re.finditer(r'^(\w+) OBJECT-TYPE SYNTAX \w+ .*?INDEX \{ (\w+) \}', text, re.M))
	syntax = dict((o[0], o[1]) for o in objs)
	for name, syn, access, defval in objs:
		k = names[name]
		if access == 'not-accessible' or k[:len(SUBTREE)] != SUBTREE:
			continue
		parent = [e for e in entries if names[e] == k[:-1]]
		if parent:
			rng = re.search(r'\((\d+)\.\.(\d+)\)', syntax[entries[parent[0]]])
			idxs = range(int(rng.group(1)), int(rng.group(2)) + 1) if rng else sorted(PORTS)
		else:
			idxs = [0]
		t = 'ipaddress' if syn == 'IpAddress' else 'counter' if syn == 'Counter' else S if 'STRING' in syn else I
		d = defval.group(1) if defval else ('0.0.0.0' if t == 'ipaddress' else '' if t == S else '0')
		enum = re.findall(r'\((\d+)\)', syn) if syn.startswith('INTEGER {') else None
		for i in idxs:
			rows[k + (i,)] = [t, d.encode() if t == S else d if t == 'ipaddress' else int(d)]
			if syn.endswith('Index') or name.endswith('Index'):
				rows[k + (i,)][1] = i
		if access == 'read-write':
			WRITABLE.add(k)
		if enum:
			ENUMS[k] = set(map(int, enum))
	SAVES.update([names['sysMgmtConfigSave'] + (0,), names['wlanSysMgmtConfigSave'] + (0,)])


def sampler():
	# every second: history buckets of valid controls, alarm samples and their events
	while True:
		time.sleep(1)
		now = time.time()
		with lock:
			for (entry, idx), b in list(base.items()):
				if entry in (HCTL, ALARM) and rows.get(entry + (TABLES[entry][0],) + idx, [I, 0])[1] == 1 and now >= b.get('at', 0):
					b['at'] = now + rows[entry + ({HCTL: 5, ALARM: 2}[entry],) + idx][1]
					(history if entry == HCTL else alarm)(idx, b)


def history(idx, b):
	iface = datasource(HCTL, idx)
	if not iface:
		return
	c = counters(iface)
	if 'last' in b:
		b['next'] += 1
		s = idx + (b['next'],)
		put = lambda col, t, v: rows.__setitem__(HIST + (col,) + s, [t, v])
		put(1, I, idx[0])
		put(2, I, b['next'])
		put(3, 'timeticks', uptime())
		for col in range(4, 15):
			put(col, 'counter', c[HISTORY[col]] - b['last'][HISTORY[col]] if col in HISTORY else 0)
		speed = max(stat(iface, '../speed'), 0) * 1000000
		interval = rows[HCTL + (5,) + idx][1]
		put(15, I, (c[4] - b['last'][4]) * 8 * 10000 // (speed * interval) if speed else 0)
		old = b['next'] - rows[HCTL + (4,) + idx][1]
		for k in [k for k in rows if k[:len(HIST)] == HIST and k[len(HIST) + 1:] == idx + (old,)]:
			del rows[k]
	b['last'] = c


def alarm(idx, b):
	var = oid(rows[ALARM + (3,) + idx][1])
	if var[:9] == (1, 3, 6, 1, 2, 1, 2, 2, 1) and len(var) == 11 and var[9] in IFTABLE:
		value = stat(IFACES.get(var[10]), IFTABLE[var[9]])
	else:
		value = get(var)[1] if get(var) else None
	if value is None:
		return
	sample = value - b['value'] if rows[ALARM + (4,) + idx][1] == 2 and 'value' in b else value
	first = 'value' not in b and rows[ALARM + (4,) + idx][1] == 2
	b['value'] = value
	if first:
		return
	rows[ALARM + (5,) + idx] = [I, sample]
	col = lambda c: rows[ALARM + (c,) + idx][1]
	startup = col(6)
	text = '%s alarm ' + str(idx[0]) + ': ' + '.'.join(map(str, var)) + ' = %d, threshold = %d'
	if sample >= col(7) and b.get('armed', 'rising' if startup in (1, 3) else None) == 'rising':
		b['armed'] = 'falling'
		event(col(9), text % ('rising', sample, col(7)))
	elif sample <= col(8) and b.get('armed', 'falling' if startup in (2, 3) else None) == 'falling':
		b['armed'] = 'rising'
		event(col(10), text % ('falling', sample, col(8)))


def event(i, text):
	# an event that logs (type log or log-and-trap) adds a logTable row
	if rows.get(EVENT + (7, i), [0, 0])[1] != 1:
		return
	rows[EVENT + (5, i)] = ['timeticks', uptime()]
	if rows[EVENT + (3, i)][1] in (2, 4):
		n = 1 + max([k[-1] for k in rows if k[:len(LOG) + 2] == LOG + (1, i)] or [0])
		for c, t, v in ((1, I, i), (2, I, n), (3, 'timeticks', uptime()), (4, S, text.encode())):
			rows[LOG + (c, i, n)] = [t, v]


SUBTREE = oid(sys.argv[1]) if len(sys.argv) > 1 else ()
if SUBTREE[:6] == (1, 3, 6, 1, 4, 1):
	load_mib()
	rows[CPU] = [I, 0]
elif SUBTREE == (1, 3, 6, 1, 2, 1, 17):
	for p in PORTS:
		rows[(1, 3, 6, 1, 2, 1, 17, 6, 1, 2, 1, 1, 1, p)] = [I, 0]   # dot1dPortDefaultUserPriority
		rows[STP + (p,)] = [I, 5]                                    # dot1dStpPortState
		for c, v in ((1, 1), (2, 1), (3, 2), (4, 2)):                 # pvid, frame types, ingress, gvrp
			rows[PVID + (c, p)] = [I, v]
	rows[Q + (1, 5, 0)] = [I, 2]                                     # dot1qGvrpStatus
	WRITABLE.update([(1, 3, 6, 1, 2, 1, 17, 6, 1, 2, 1, 1, 1), Q + (1, 5)] + [PVID + (c,) for c in range(1, 5)])
	ENUMS.update({Q + (1, 5): {1, 2}, PVID + (2,): {1, 2}, PVID + (3,): {1, 2}, PVID + (4,): {1, 2}})
	for c, v in ((1, b'default'), (2, bitmap(PORTS)), (3, bitmap([])), (4, bitmap(PORTS)), (5, 1)):
		rows[VLAN + (c, 1)] = [I if c == 5 else S if c == 1 else 'octet', v]
elif SUBTREE[:7] == R:
	threading.Thread(target=sampler, daemon=True).start()

while True:
	line = sys.stdin.readline()
	if not line:
		break
	cmd = line.strip()
	if not cmd:
		continue  # snmpd ends a set with an empty line
	with lock:
		if cmd == 'PING':
			out = 'PONG'
		elif cmd in ('get', 'getnext'):
			k = oid(sys.stdin.readline())
			if cmd == 'get':
				hit = k if k[:len(SUBTREE)] == SUBTREE and (get(k) or absent(k)) else None
			else:
				hit = min([r for r in rows if r > k and r[:len(SUBTREE)] == SUBTREE], default=None)
			out = fmt(hit, *(get(hit) or absent(hit))) if hit else 'NONE'
		elif cmd == 'set':
			k = oid(sys.stdin.readline())
			t, _, v = sys.stdin.readline().strip().partition(' ')
			try:
				out = set_(k, *parse(t, v))
			except ValueError:
				out = 'wrong-value'
		else:
			out = 'NONE'
	sys.stdout.write(out + '\n')
	sys.stdout.flush()
