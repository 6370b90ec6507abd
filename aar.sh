#!/usr/bin/env bash
# Run by Maven before compiling: Maven puts no AAR on a class path, so this unzips each AAR's classes
# (test-scope ones into test-classes), packages the app's and libraries' resources with Debian's aapt
# and compiles the libraries' R classes.
set -e
cd target
mkdir -p classes test-classes gen unpacked
res=() pkgs=()
for a in aar/*/*.aar; do
  d=unpacked/$(basename "$a" .aar) out=classes
  [[ $a == aar/test/* ]] && out=test-classes
  rm -rf "$d" && unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $out; done
  [ $out = classes ] || continue
  if [ -d "$d/res" ]; then
    # aapt1 rejects <id name=...> and API 31's android:lStar.
    sed -i -e 's/<id name=/<item type="id" name=/' -e '/android:lStar/d' "$d"/res/values*/*.xml 2>/dev/null || true
    res+=(-S "$d/res")
  fi
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_ -J gen --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
rm gen/com/daldaza/wrap/R.java # the committed R.java is the app's
javac -nowarn -d classes $(find gen -name '*.java')
