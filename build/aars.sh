#!/usr/bin/env bash
# Run by the pom (generate-sources) from the repo root: unpacks each AAR copied to
# target/aar, puts its classes.jar and libs/*.jar into target/classes, makes R.java
# for the app and every library package plus target/resources.ap_ with one aapt run,
# and tells Robolectric where they are (target/test-classes/com/android/tools/...).
set -euo pipefail
T=$PWD/target APP=com.valnoto.payrollondemand
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=() pkgs=()
for aar in "$T"/aar/*.aar; do
  d=${aar%.aar}
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    # exit 1 is only a warning (e.g. an empty classes.jar)
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes" || [ $? -eq 1 ]; fi
  done
  pkg=$(grep -oE '(^|\s)package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ "$pkg" != "$APP" ]; then pkgs+=("$pkg"); fi
  # androidx.* res redeclares support-library attrs: keep only their packages.
  if [[ $(basename "$d") != androidx.* && -d "$d/res" ]]; then res+=(-S "$d/res"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --custom-package "$APP" --extra-packages "$extra" -F "$T/resources.ap_"
printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" \
  "android_resource_apk=$T/resources.ap_" "android_custom_package=$APP" \
  > "$T/test-classes/com/android/tools/test_config.properties"
