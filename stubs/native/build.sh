#!/bin/sh
# Builds the stand-ins of the device SDK's native libraries: build.sh JAVA_HOME OUTDIR.
# Every name the JNI classes load on Linux gets a library; glib-2.0 and gthread-2.0 come from Debian.
set -e
src=$(dirname "$0")
cc="gcc -shared -fPIC -O2 -Wall -I$1/include -I$1/include/linux"
mkdir -p "$2"
for n in LoggerJNI:logger DiscoveryJNI:discovery PALApplicationJNI:pal RemoteAccessClientJNI:remoteaccess CapabilitiesJNI:capabilities; do
	$cc -o "$2/lib${n%%:*}.so" "$src/${n#*:}.c" -lpthread
done
for n in PAL boost_system-mt boost_thread-mt msgpack msgpack-rpc bwLanladexID bwDeviceIdentification bwGenericID \
	bwCryptoToolbox bwCryptoToolboxImpl bwPasswordObfuscator RpcCommon RpcClient CommonNASCommonLib ClientNASCommonLib \
	bwMeMyselfAndI Discovery bwSerialize NetworkProtocol NetworkDiscovery USBDiscovery bwWhitelist LanladexServersCommon \
	bwMuxer bwClientServerBase bwRemoteAccessClient; do
	$cc -o "$2/lib$n.so" "$src/empty.c"
done
