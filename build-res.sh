#!/usr/bin/env bash
# Compiles the Android side of the build with Debian's aapt (called by the pom at generate-sources):
# unpacks each AAR that the pom copied, puts its classes.jar on the class path (target/classes), makes R.java for the app,
# com.selvetro.dlna and every library, the resource APK that Robolectric loads, and Robolectric's
# test_config.properties. Usage: build-res.sh <target dir>
set -euo pipefail
cd "$(dirname "$0")"
target=$1
aars=$target/aars
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"
S=(-S src/main/res)
for f in "$aars"/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
done
pkgs=com.selvetro.dlna
# once per clean build, so that the stand-ins compiled over a library class (stubs/) stay in place
unpack=true; [ -f "$target/classes/.aar-classes" ] && unpack=false
for a in "$aars"/*/; do
  if $unpack; then
    [ -f "$a/classes.jar" ] && unzip -qo "$a/classes.jar" -d "$target/classes"
    for j in "$a"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$target/classes"; done
  fi
  if [ -d "$a/res" ] && [ -n "$(ls -A "$a/res")" ]; then
    S+=(-S "$a/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -1)"
  fi
done
rm -rf "$target/classes/META-INF"
touch "$target/classes/.aar-classes"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$pkgs"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$target" && pwd)/resources.ap_
android_custom_package=com.selvetro.joopic
PROPS
