#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, makes R.java (the app's and each library package's) and the
# resources file with Debian's aapt, and writes Robolectric's test_config.properties for this
# checkout. Run by Maven in generate-sources, with the build directory as its argument.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$top/target}
res_args=() packages=()
mkdir -p "$target/aar"
for aar in "$target"/aar-files/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  rm -rf "$dir" && unzip -q -o "$aar" -d "$dir"
  unzip -q -o "$dir/classes.jar" -d "$target/aar-classes" -x 'META-INF/*' 2>/dev/null || true
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  [ -d "$dir/res" ] || continue
  # aapt (v1) rejects <id name="x"/> in values: write it as <item type="id" name="x"/>
  grep -rl '<id name=' "$dir/res" --include='*.xml' | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' || true
  res_args+=(-S "$dir/res")
done
for lib in "$target"/aar-classes-only/*; do
  jar=$lib
  case $lib in *.aar) jar=$target/classes.jar; unzip -q -o -p "$lib" classes.jar > "$jar";; esac
  unzip -q -o "$jar" -d "$target/aar-classes" -x 'META-INF/*' 2>/dev/null || true
done
unzip -q -o "$target"/test-aar/monitor-*.aar classes.jar -d "$target/test-aar"
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.miriria.hrcab
PROPS
