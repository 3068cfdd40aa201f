#!/usr/bin/env bash
# Build step: jetifies the support-library AARs, unpacks every AAR's classes onto the class path
# and makes R for the app and each library package with Debian's aapt.
# Arguments: the jetifier class path, the framework-res.apk to link against.
set -euo pipefail
jetifier_cp=$1 framework_res=$2
t=target
mkdir -p $t/classes $t/test-classes $t/aar $t/generated-sources/aapt
for aar in $t/support-aars/*.aar; do
  out=$t/aars/$(basename "$aar")
  [ "$out" -nt "$aar" ] || java -cp "$jetifier_cp" src/build/Jetify.java "$aar" "$out"
done
res_args=() packages=()
for aar in $t/aars/*.aar $t/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  dir=$t/aar/$(basename "$aar" .aar)
  rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
  classes=$t/classes
  case $aar in $t/test-aars/*) classes=$t/test-classes;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$framework_res" -J $t/generated-sources/aapt --extra-packages "$extra" -F $t/resources.ap_
