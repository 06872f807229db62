#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven resolved into target/aars,
# links the module's resources with aapt2 (package 0x54, ids fixed by src/main/res-ids.txt) into
# target/res.apk and target/gen/**/R.java, links the host's resources (stubs/res, package 0x7f) into
# target/host.apk, and tells Robolectric where the APK is.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aarres $T/gen && mkdir -p $T/aarres $T/gen $T/classes $T/test-classes/com/android/tools
extra=() overlays=()
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar); d=$T/aarres/$n
  unzip -q -o "$a" 'res/*' AndroidManifest.xml classes.jar -d "$d" 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -x 'META-INF/*' -d $T/classes >/dev/null || true
  case "$n" in *react-native-*) continue;; esac
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  extra+=("$pkg")
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -exec sed -i '/name="android:lStar"/d' {} +
    aapt2 compile --dir "$d/res" -o "$d.zip"
    overlays+=(-R "$d.zip")
  fi
done
aapt2 compile --dir src/main/res -o $T/res.zip
aapt2 link -o $T/res.apk --manifest src/main/AndroidManifest.xml -I $FW \
  --package-id 0x54 --allow-reserved-package-id --stable-ids src/main/res-ids.txt \
  --custom-package ctrip.android.search --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  --auto-add-overlay --java $T/gen $T/res.zip "${overlays[@]}"
if [ -d stubs/res ]; then
  aapt2 compile --dir stubs/res -o $T/host-res.zip
  aapt2 link -o $T/host.apk --manifest stubs/AndroidManifest.xml -I $FW --stable-ids stubs/res-ids.txt $T/host-res.zip
fi
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/res.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=ctrip.android.search
P
# The stand-in search server's certificate (its key store, and the runs' trust store) and the hosts
# file that points the code's host names at it (surefire argLine: jdk.net.hosts.file, javax.net.ssl.trustStore).
[ -f $T/stub.p12 ] || keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=m.travel.example \
  -ext SAN=dns:m.travel.example,dns:m.travel-search.example,dns:m.ctrip.com \
  -storetype PKCS12 -keystore $T/stub.p12 -storepass changeit -keypass changeit -noprompt 2>/dev/null
printf "${1:-127.0.0.1} %s\\n" localhost m.travel.example m.travel-search.example m.ctrip.com > $T/hosts
