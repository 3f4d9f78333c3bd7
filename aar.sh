#!/usr/bin/env bash
# Maven puts no AAR on a class path: unzip each copied AAR, its classes.jar into target/classes, and let
# Debian's aapt build R (for the app and each AAR's package) and the resource apk from all their res.
# androidx.core's res clashes with support-compat's, so only its package is kept.
set -e
res=(-S src/main/res); pkgs=()
for a in target/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes -x 'META-INF/*'
  pkgs+=($(grep -o 'package="[^"]*' "$d/AndroidManifest.xml" | cut -d'"' -f2))
  case $d in *androidx.core.core-*) ;; *) [ -d "$d/res" ] && res+=(-S "$d/res") ;; esac
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J target/generated-sources/r -F target/resources.ap_
