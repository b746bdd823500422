#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the aars that Maven copied to target/aar, puts their
# classes where javac and surefire see them, makes R with Debian's aapt and the resources apk that
# Robolectric runs the app with, and tells Robolectric where both are.
# Usage: android-res.sh <target dir> <framework-res.apk>
set -e
T=$1
rm -rf "$T/aar-x" "$T/gen"
mkdir -p "$T/aar-x" "$T/gen" "$T/classes" "$T/test-classes/com/android/tools"
res="-S src/main/res"
pkgs=""
for a in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
  d="$T/aar-x/$(basename "$a" .aar)"
  mkdir -p "$d"
  (cd "$d" && jar xf "$a")
  case "$a" in */aar/main/*) out="$T/classes";; *) out="$T/test-classes";; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$out" && jar xf "$j"); fi
  done
  case "$a" in */aar/main/*)
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")";;
  esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$2" $res \
  --extra-packages "${pkgs#:}" -J "$T/gen" -F "$T/resources.ap_"
# The app keeps its own com/fenvatra/learndrive/Manifest.java.
rm -f "$T/gen/com/fenvatra/learndrive/Manifest.java"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.fenvatra.learndrive\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
