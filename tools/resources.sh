#!/usr/bin/env bash
# Unpacks the AAR libraries (Maven puts none on a class path) and links every resource with aapt.
# $1: the AARs of the app (runtime), $2: those only the tests need; each a ':'-separated list.
# Classes go to target/classes or target/test-classes; aapt writes the R classes and the resource
# apk that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
rm -rf "$out/aar" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res_args=()
packages=()
unpack() { # aar, classes folder
  local aar=$1 dest=$2 dir
  dir="$out/aar/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    # 11: an excluded name is missing from this jar
    [ ! -f "$jar" ] || unzip -qo "$jar" -d "$dest" -x 'module-info.class' 'META-INF/*' || [ $? -eq 11 ]
  done
  if [ -d "$dir/res" ]; then
    # aapt 1 takes no short <id name=".."/> inside values
    { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g'
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}
IFS=':' read -ra main_aars <<< "${1:-}"
IFS=':' read -ra test_aars <<< "${2:-}"
for a in "${main_aars[@]}"; do [ -n "$a" ] && unpack "$a" "$out/classes"; done
for a in "${test_aars[@]}"; do [ -n "$a" ] && unpack "$a" "$out/test-classes"; done
extra=$(IFS=':'; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" ${extra:+--extra-packages "$extra"} -F "$out/resources.ap_"
top=$(pwd)
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$out/resources.ap_
android_custom_package=com.ixlarel.lovephotoframes
PROPS
