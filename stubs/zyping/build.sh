#!/bin/sh
# Builds the zyping stand-in (zyping.c) as libzyping.so into the directory given (default target/native).
set -e
out=${1:-target/native}
[ -n "$JAVA_HOME" ] || JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
	-o "$out/libzyping.so" "$(dirname "$0")/zyping.c"
