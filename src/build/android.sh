#!/usr/bin/env bash
# Android 资源步骤:解开支持库 AAR 的 classes.jar,用 Debian 的 aapt 生成 R 与 resources.ap_,
# 用 aidl 生成接口,并写出 Robolectric 的 test_config.properties。
# 用法: android.sh <项目目录> <构建目录>
set -euo pipefail
base=$1
out=$2
gen=$out/generated-sources/android
mkdir -p "$gen" "$out/classes" "$out/test-classes/com/android/tools" "$out/aar-x"
framework=/usr/share/android-framework-res/framework-res.apk

res_args=()
packages=()
for aar in "$out"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$out/aar-x/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && unzip -qo "$aar")
  fi
  # androidx.test 等只给测试用
  case "$name" in
    androidx.test*) target=$out/test-classes ;;
    *) target=$out/classes ;;
  esac
  [ -f "$dir/classes.jar" ] && (cd "$target" && unzip -qo "$dir/classes.jar")
  case "$name" in androidx.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
  -J "$gen" \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -I "$framework" \
  -F "$out/resources.ap_"

if [ -d "$base/src/main/aidl" ]; then
  find "$base/src/main/aidl" -name '*.aidl' | while read -r f; do
    aidl -I"$base/src/main/aidl" -o"$gen" "$f"
  done
fi

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.mobile.mbank.launcher
PROPS
