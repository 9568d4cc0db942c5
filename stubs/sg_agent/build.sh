#!/usr/bin/env bash
# Builds the config-agent stand-in (sg_agent.c) with gcc and installs it where SGAgent and
# MtConfigClient load it. Usage: build.sh <JDK home> <build folder> [install folder]
set -euo pipefail
jdk=$1 out=$2 dest=${3:-/usr/lib/java}
cd "$(dirname "$0")"
mkdir -p "$out" "$dest"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libSG_Agent.so" sg_agent.c -lpthread
install -m 755 "$out/libSG_Agent.so" "$dest/libSG_Agent.so"
ln -sf libSG_Agent.so "$dest/libSG_Agent.dylib"
