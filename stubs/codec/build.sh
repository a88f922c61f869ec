#!/bin/sh
# Builds the stand-in native codec (libaudiocodec.so, over Debian's libspeex) into the directory $1.
set -e
OUT=${1:?usage: build.sh OUTPUT_DIR}
JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p "$OUT"
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
	-o "$OUT/libaudiocodec.so" "$(dirname "$0")/audiocodec.c" -lspeex
