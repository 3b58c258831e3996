/*
 * Stand-in for the vendor's "zyping" JNI library, which can't be had. It gives
 * com.telvetor.midas.protocol.icmp.IcmpContext its native methods with real ICMP echo over IPv4:
 * a raw socket (root or CAP_NET_RAW), else the Linux ping socket (net.ipv4.ping_group_range).
 * The request id travels in the echo sequence field (the ping socket owns the identifier); each
 * echo reply is passed to IcmpContext.cb_update(host, id, ttl, milliseconds).
 */
#include <jni.h>
#include <arpa/inet.h>
#include <netdb.h>
#include <netinet/in.h>
#include <netinet/ip_icmp.h>
#include <poll.h>
#include <pthread.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define DATA_LEN 32 /* IcmpPdu.getBytes() */

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int sock = -1;
static int raw;
static volatile int stopping;

static int get_socket(void)
{
	pthread_mutex_lock(&lock);
	if (sock < 0) {
		sock = socket(AF_INET, SOCK_RAW, IPPROTO_ICMP);
		raw = sock >= 0;
		if (!raw) {
			int on = 1;
			sock = socket(AF_INET, SOCK_DGRAM, IPPROTO_ICMP);
			if (sock >= 0)
				setsockopt(sock, IPPROTO_IP, IP_RECVTTL, &on, sizeof(on));
		}
	}
	pthread_mutex_unlock(&lock);
	return sock;
}

static unsigned short checksum(const void *data, int len)
{
	const unsigned short *p = data;
	unsigned long sum = 0;
	for (; len > 1; len -= 2)
		sum += *p++;
	if (len)
		sum += *(const unsigned char *)p;
	sum = (sum >> 16) + (sum & 0xffff);
	sum += sum >> 16;
	return (unsigned short)~sum;
}

JNIEXPORT jint JNICALL Java_com_telvetor_midas_protocol_icmp_IcmpContext_sendRequest(JNIEnv *env, jclass cls,
		jstring host, jint id)
{
	unsigned char packet[sizeof(struct icmphdr) + DATA_LEN];
	struct icmphdr *icmp = (struct icmphdr *)packet;
	struct sockaddr_in to;
	struct addrinfo hints, *res;
	struct timeval now;
	const char *name;
	int fd = get_socket(), rc;

	if (fd < 0)
		return -1;
	memset(&hints, 0, sizeof(hints));
	hints.ai_family = AF_INET;
	name = (*env)->GetStringUTFChars(env, host, NULL);
	rc = getaddrinfo(name, NULL, &hints, &res);
	(*env)->ReleaseStringUTFChars(env, host, name);
	if (rc != 0)
		return -1;
	to = *(struct sockaddr_in *)res->ai_addr;
	freeaddrinfo(res);

	memset(packet, 0, sizeof(packet));
	icmp->type = ICMP_ECHO;
	icmp->un.echo.id = htons(getpid() & 0xffff);
	icmp->un.echo.sequence = htons(id & 0xffff);
	gettimeofday(&now, NULL);
	memcpy(packet + sizeof(struct icmphdr), &now, sizeof(now));
	icmp->checksum = checksum(packet, sizeof(packet));
	rc = sendto(fd, packet, sizeof(packet), 0, (struct sockaddr *)&to, sizeof(to));
	return rc < 0 ? -1 : rc;
}

JNIEXPORT void JNICALL Java_com_telvetor_midas_protocol_icmp_IcmpContext_startListening(JNIEnv *env, jclass cls)
{
	jmethodID cb = (*env)->GetStaticMethodID(env, cls, "cb_update", "(Ljava/lang/String;III)V");
	unsigned char buf[1500], control[256];
	int fd = get_socket();

	if (cb == NULL || fd < 0)
		return;
	while (!stopping) {
		struct pollfd pfd = { fd, POLLIN, 0 };
		struct sockaddr_in from;
		struct iovec iov = { buf, sizeof(buf) };
		struct msghdr msg;
		struct cmsghdr *c;
		struct icmphdr *icmp;
		struct timeval sent, now;
		char addr[INET_ADDRSTRLEN];
		int n, ttl = 0, off = 0;
		jstring host;

		if (poll(&pfd, 1, 500) <= 0)
			continue;
		memset(&msg, 0, sizeof(msg));
		msg.msg_name = &from;
		msg.msg_namelen = sizeof(from);
		msg.msg_iov = &iov;
		msg.msg_iovlen = 1;
		msg.msg_control = control;
		msg.msg_controllen = sizeof(control);
		n = recvmsg(fd, &msg, 0);
		gettimeofday(&now, NULL);
		if (raw && n > 20) { /* a raw socket hands over the IP header too */
			off = (buf[0] & 0x0f) * 4;
			ttl = buf[8];
		}
		for (c = CMSG_FIRSTHDR(&msg); c != NULL; c = CMSG_NXTHDR(&msg, c))
			if (c->cmsg_level == IPPROTO_IP && c->cmsg_type == IP_TTL)
				ttl = *(int *)CMSG_DATA(c);
		if (n < off + (int)(sizeof(struct icmphdr) + sizeof(sent)))
			continue;
		icmp = (struct icmphdr *)(buf + off);
		if (icmp->type != ICMP_ECHOREPLY || (raw && icmp->un.echo.id != htons(getpid() & 0xffff)))
			continue;
		memcpy(&sent, buf + off + sizeof(struct icmphdr), sizeof(sent));
		inet_ntop(AF_INET, &from.sin_addr, addr, sizeof(addr));
		host = (*env)->NewStringUTF(env, addr);
		(*env)->CallStaticVoidMethod(env, cls, cb, host, (jint)ntohs(icmp->un.echo.sequence), (jint)ttl,
				(jint)((now.tv_sec - sent.tv_sec) * 1000 + (now.tv_usec - sent.tv_usec) / 1000));
		if ((*env)->ExceptionCheck(env)) {
			(*env)->ExceptionDescribe(env);
			(*env)->ExceptionClear(env);
		}
		(*env)->DeleteLocalRef(env, host);
	}
	pthread_mutex_lock(&lock);
	close(sock);
	sock = -1;
	stopping = 0;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_telvetor_midas_protocol_icmp_IcmpContext_destroy(JNIEnv *env, jclass cls)
{
	stopping = 1;
}
