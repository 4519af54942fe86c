#!/bin/sh
# Unpacks the AARs that Maven copied into $1/aar: classes (and libs/*.jar) into $1/classes, res/ and the
# manifest's package handed to aapt. Then aapt compiles src/main/res into R classes for every package that the
# code takes R from, and into the resource apk that Robolectric reads (test_config.properties).
set -e
T="$1"; APP="$2"; ROOT=$(pwd)
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=""; PKGS=$(grep -v '^#' build/r-packages.txt | tr -s '\n ' '::' | sed 's/^://;s/:$//')
for a in "$T"/aar/*.aar; do
  [ -e "$a" ] || continue
  d="${a%.aar}"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && unzip -qo "$a")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$T/classes" && unzip -qo "$j"); fi
    done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    RES="$RES -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="$PKGS:$p"
  fi
done
# AARs of the tests (Robolectric's androidx.test): classes only, onto the test class path
for a in "$T"/aar-test/*.aar; do
  [ -e "$a" ] || continue
  d="${a%.aar}"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && unzip -qo "$a")
    if [ -f "$d/classes.jar" ]; then (cd "$T/test-classes" && unzip -qo "$d/classes.jar"); fi
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" $RES \
  $( [ -d "$ROOT/src/main/assets" ] && echo "-A $ROOT/src/main/assets") -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$PKGS" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=$APP
P
